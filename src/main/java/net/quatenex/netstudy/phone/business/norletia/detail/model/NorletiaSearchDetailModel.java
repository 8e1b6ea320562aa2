/*
 * Runs a photo question search and the actions on its results. searchImage hands the image to
 * NorletiaManager, whose handler posts the picture and a summary of each answer to the server,
 * saves the answers locally and reports the local record id through the handler callback; loadData
 * later takes that outcome for a path and loads the saved record into the presenter. shareQuestion
 * and removeError each post one question to their endpoint on a background thread, with a loading
 * dialog and toasts posted to the UI thread.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.model;

import android.app.Dialog;
import android.content.Context;

import com.norletia.model.AnswerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack;
import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultHandler;
import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultHandlerCallBack;
import net.quatenex.netstudy.base.component.norletia.NorletiaManager;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NorletiaHtmlUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.ShareUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.norletia.detail.util.NorletiaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NorletiaSearchDetailModel {
    private Context mContext;
    private IPresenter<Norletia> mPresenter;
    /**
     * Subject names indexed by AnswerModel.subject; valid indexes are 0 to 10, and anything else,
     * such as -1 or 11, falls back to index 0.
     */
    private final static String[] SUBJECT = {"未知", "数学", "语文", "英语", "政治", "历史", "地理", "物理", "化学", "生物", "众答"};

    public NorletiaSearchDetailModel(Context context, IPresenter<Norletia> presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    /**
     * 获取搜题结果
     *
     * @param imagePath
     */
    public void searchImage(final String imagePath) {
        NorletiaManager.searchImageQuestion(imagePath, new NorletiaImageResultHandler() {
            @Override
            public void handle(final String picturePath, final ArrayList<AnswerModel> dataList, final NorletiaImageResultHandlerCallBack callBack) {
                final JSONObject param = new JSONObject();
                try {
                    // The image goes in as a File value next to the plain fields, under imageFile.
                    param.put("imageFile", new File(picturePath));
                    // With null or empty results only the image is posted, and the norletiaQuestions
                    // key is left out.
                    if (!ValidateUtil.isEmpty(dataList)) {
                        JSONArray questions = new JSONArray();
                        for (AnswerModel answerModel : dataList) {
                            JSONObject question = new JSONObject();
                            question.put("subject", answerModel.subject >= 0 && answerModel.subject < SUBJECT.length ? SUBJECT[answerModel.subject] : SUBJECT[0]);
                            question.put("questionId", answerModel.question_id);
                            question.put("questionTag", answerModel.question_tag);
                            question.put("score", answerModel.score);

                            // Each question is added as its JSON text, so the array holds strings
                            // rather than nested objects.
                            questions.put(question.toString());
                        }
                        param.put("norletiaQuestions", questions);
                    }
                } catch (JSONException e) {
                    LogUtil.error(e.getMessage());
                }
                // The form post runs on a scheduled thread, and callBack.handleResult is also
                // called from that thread.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = null;
                        try {
                            // An exception from postForm is swallowed, leaving json null and
                            // taking the failure branch.
                            json = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/app/question/norletia.htm"), param, mContext, true);
                        } catch (Exception e) {
                        }
                        // Success needs a positive norletiaId from the server. The callback gets the
                        // local row id returned by save2DB, not the server id, and loadData later
                        // parses it with Long.parseLong.
                        if (json != null && json.optLong("norletiaId") > 0) {
                            // save2DB runs here on the background thread, storing the server id
                            // and the returned image path on the local record.
                            final long norletiaId = save2DB(dataList, json.optLong("norletiaId"), json.optString("imagePath"));
                            callBack.handleResult(true, norletiaId + "");
                        } else {
                            // On failure the message text takes the place of the id, so a reader
                            // must check the flag before parsing it, as loadData does.
                            callBack.handleResult(false, "出错了，请重试~");
                        }
                    }
                });

            }
        });
    }

    /**
     * 从调用的模块获取结果
     *
     * @param path 图片路径
     */
    public void loadData(final String path) {
        // Both branches go through UiUtil.post before touching the presenter.
        NorletiaManager.getImageQuestion(path, new NorletiaImageResultCallBack() {
            @Override
            public void callBack(boolean isSuccess, final String message, List<AnswerModel> results) {
                if (isSuccess) {
                    // removeImageSearch is called only for a successful result, before the record
                    // is loaded.
                    NorletiaManager.removeImageSearch(path);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // message is parsed as the local id; text that is not a long makes
                            // parseLong throw NumberFormatException inside this runnable.
                            mPresenter.loadDataSuccess(NorletiaDaoUtil.getNorletia(Long.parseLong(message)));
                        }
                    });
                } else {
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null title is passed along with the manager's message.
                            mPresenter.loadDataFailure(true, null, message);
                        }
                    });
                }
            }
        });

    }

    /**
     * Saves one local record with the user id, image path and server id, then its questions when
     * the record id is zero or more and the list is not empty; returns the record id either way,
     * so a negative value means no questions were saved.
     */
    private long save2DB(ArrayList<AnswerModel> dataList, long norletiaId, String imagePath) {
        String userId = DataUtil.getData("user_data_user_id");
        long id = NorletiaDaoUtil.saveNorletia(userId, imagePath, norletiaId, 50);
        if (id >= 0 && !ValidateUtil.isEmpty(dataList)) {
            ArrayList<NorletiaQuestion> norletiaQuestions = new ArrayList<NorletiaQuestion>();
            for (AnswerModel answerModel : dataList) {
                String subjectName = answerModel.subject >= 0 && answerModel.subject < SUBJECT.length ? SUBJECT[answerModel.subject] : SUBJECT[0];
                // Script content is stripped from the three HTML fields of each AnswerModel in
                // place, so the caller's list objects change too.
                answerModel.question_html = NorletiaHtmlUtil.replaceAllScript(answerModel.question_html);
                answerModel.answer_analysis = NorletiaHtmlUtil.replaceAllScript(answerModel.answer_analysis);
                answerModel.quesiton_answer = NorletiaHtmlUtil.replaceAllScript(answerModel.quesiton_answer);
                // Each question keeps the cleaned model as JSON, the subject name from the same
                // index check as the upload, and the local record id.
                norletiaQuestions.add(new NorletiaQuestion(null, id, JsonUtil.entity2Json(answerModel), subjectName, 0));
            }
            // All questions are saved in one call after the loop.
            NorletiaDaoUtil.saveNorletiaQuestion(norletiaQuestions);
        }
        return id;
    }

    /**
     * 查看数据库
     *
     * @param norletiaId
     */
    public void loadDataFromDB(long norletiaId) {
        // Reads the record synchronously on the calling thread, with no network step.
        mPresenter.loadDataSuccess(NorletiaDaoUtil.getNorletia(norletiaId));
    }

    /**********************************************分享题目***********************************************/
    public void shareQuestion(final long norletiaId, NorletiaQuestion norletiaQuestion) {
        JSONObject norletiaQuestionJson = null;
        try {
            norletiaQuestionJson = net.quatenex.netstudy.common.libutil.JsonUtil.parseJson(norletiaQuestion.getQuestionContent());
        } catch (JSONException e) {
        }
        // Unreadable content ends the share silently, without a dialog or error toast.
        if (norletiaQuestionJson == null) {
            return;
        }
        final JSONObject param = new JSONObject();
        String questionBodyHtml = norletiaQuestionJson.optString("question_body_html");
        String answerAnalysis = norletiaQuestionJson.optString("answer_analysis");
        String questionAnswer = norletiaQuestionJson.optString("question_answer");
        try {
            param.put("norletiaQuestion.norletiaId", norletiaId);
            param.put("norletiaQuestion.questionId", norletiaQuestionJson.optString("question_id"));
            param.put("norletiaQuestion.questionBody", norletiaQuestionJson.optString("question_body"));
            // Same cleanup as addError: blank or any casing of "null" is sent as an empty string.
            param.put("norletiaQuestion.questionBodyHtml", ValidateUtil.isBlank(questionBodyHtml) || "null".equals(questionBodyHtml.toLowerCase()) ? "" : questionBodyHtml);
            param.put("norletiaQuestion.answerAnalysis", ValidateUtil.isBlank(answerAnalysis) || "null".equals(answerAnalysis.toLowerCase()) ? "" : answerAnalysis);
            param.put("norletiaQuestion.questionAnswer", ValidateUtil.isBlank(questionAnswer) || "null".equals(questionAnswer.toLowerCase()) ? "" : questionAnswer);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        // The dialog is created before the request is scheduled and is dismissed through
        // UiUtil.post once the post returns, on every outcome.
        final Dialog dialog = ToastUtil.showLoading(mContext, "正在加载中...");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/app/question/norletia-share.htm"), param, mContext, true);
                } catch (Exception e) {
                }
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });

                // This endpoint signals success with status "success", not the code "200" checked
                // by the add and remove calls.
                if (json == null || !"success".equals(json.optString("status"))) {
                    // The server's msg is shown when a reply arrives, which is an empty string if
                    // the reply has no msg field.
                    final String msg = json == null ? "出错了，请重试~" : json.optString("msg");
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showError(mContext, msg);
                        }
                    });
                    return;
                }
                // shareDto is passed on as text, with the window width and a fixed 2, to the
                // native share helper.
                final String shareDto = json.optString("shareDto");
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtil.shareInfoCommonForNative(mContext, shareDto, Util.getWindowWidth(mContext), 2);
                    }
                });
            }
        });
    }

    /**************************************取消错题本*****************************************************/
    public void removeError(final long norletiaId, final long questionId, final IPresenter presenter) {
        // Uses the presenter passed in, not mPresenter, for the success report.
        final JSONObject param = new JSONObject();
        try {
            param.put("norletiaId", norletiaId);
            param.put("questionId", questionId);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        final Dialog dialog = ToastUtil.showLoading(mContext, "取消中，请稍候...");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/app/question/norletia-removeError.htm"), param, mContext, true);
                } catch (Exception e) {
                }
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
                // A null reply, from a failed or throwing post, and any code other than "200" show
                // the error toast and stop before the local update.
                if (json == null || !"200".equals(json.optString("code"))) {
                    final String msg = json == null ? "出错了，请重试~" : json.optString("msg");
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showError(mContext, msg);
                        }
                    });
                    return;
                }
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showSuccess(mContext, "已取消加入");
                    }
                });
                // Sets the local added-status to "0", the reverse of the "1" written by addError,
                // then reports success on this background thread without posting to the UI thread.
                NorletiaUtil.updateAddErrorStatus(norletiaId, questionId, "0");
                presenter.loadDataSuccess(null);
            }
        });
    }
}
