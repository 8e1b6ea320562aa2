/*
 * Sends a photo to NorletiaManager for question search and relays the outcome to a presenter.
 * loadData registers two callbacks for the same path. The search handler takes the first match and
 * posts the image with its metadata to the server on a background thread. It then writes that
 * answer's details to a temp file and returns the file path through the handler callback. The
 * result callback clears the search entry and reports the final message to the presenter on the UI
 * thread.
 */
package net.quatenex.netstudy.base.component.photoprocess.model;

import android.content.Context;

import com.norletia.model.AnswerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack;
import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultHandler;
import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultHandlerCallBack;
import net.quatenex.netstudy.base.component.norletia.NorletiaManager;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NorletiaHtmlUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingModel {
    private Context mContext;
    private IPresenter<String> mPresenter;
    /**
     * Maps an AnswerModel subject number to a name. Any value outside 0 to 10 falls back to index
     * 0, so subject 7 gives 物理 while 12 or -1 gives 未知.
     */
    private static final String[] SUBJECT = new String[]{"未知", "数学", "语文", "英语", "政治", "历史", "地理", "物理", "化学", "生物", "众答"};
    private String mImagePath;

    public ProcessingModel(Context mContext, IPresenter<String> mPresenter) {
        this.mContext = mContext;
        this.mPresenter = mPresenter;
    }

    public void loadData(final String path) {
        // Kept in a field because the handler below reads it when the search result arrives, which
        // can be after loadData returns.
        mImagePath = path;
        NorletiaManager.searchImageQuestion(path, new NorletiaImageResultHandler() {
            @Override
            public void handle(String s, ArrayList<AnswerModel> arrayList, NorletiaImageResultHandlerCallBack norletiaImageResultHandlerCallBack) {
                // With no matches, the search ends as a failure with a message and nothing is
                // uploaded.
                if (ValidateUtil.isEmpty(arrayList)) {
                    norletiaImageResultHandlerCallBack.handleResult(false, "搜索不到图片");
                } else {
                    // Only the first answer is used; later matches are ignored.
                    AnswerModel model = arrayList.get(0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("imageFile", new File(mImagePath));
                        // If that first entry is null, only the image file is sent, with no
                        // question data and no searchType.
                        if (model != null) {
                            // 搜索库识别后返回的question
                            JSONArray jsonArray = new JSONArray();
                            JSONObject questionJson = new JSONObject();
                            questionJson.put("subject", (model.subject >= 0 && model.subject < SUBJECT.length) ? SUBJECT[model.subject] : SUBJECT[0]);
                            questionJson.put("questionId", model.question_id);
                            questionJson.put("questionTag", model.question_tag);
                            questionJson.put("score", model.score);
                            // The question goes in as its JSON string rather than a nested object,
                            // so the array holds a single string element.
                            jsonArray.put(questionJson.toString());
                            jsonObject.put("norletiaQuestions", jsonArray);
                            jsonObject.put("searchType", "JOINERROR");
                        }
                    } catch (JSONException e) {
                        // A JSON error reports failure with a null message and skips the upload.
                        LogUtil.error(e.getMessage());
                        norletiaImageResultHandlerCallBack.handleResult(false, null);
                        return;
                    }
                    // postForm returns its response directly, so the upload runs on ThreadUtils'
                    // scheduler, and handleResult is then called from that thread.
                    ThreadUtils.schedule(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = null;
                            try {
                                // Any exception leaves json null, which leads to the failure
                                // branch below.
                                json = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/app/question/norletia.htm"), jsonObject, mContext, true);
                            } catch (Exception e) {
                            }
                            // Success requires a positive norletiaId. Zero or a missing id counts as
                            // failure.
                            if (json != null && json.optLong("norletiaId") > 0) {
                                String savePath = saveFile(model, json.optLong("norletiaId"), json.optString("imagePath"));
                                norletiaImageResultHandlerCallBack.handleResult(true, savePath);
                            } else {
                                norletiaImageResultHandlerCallBack.handleResult(false, "出错了，请重试~");
                            }
                        }
                    });
                }
            }
        });
        NorletiaManager.getImageQuestion(path, new NorletiaImageResultCallBack() {
            @Override
            public void callBack(boolean success, String message, List<AnswerModel> list) {
                // The search entry for this path is removed first, whatever the outcome.
                NorletiaManager.removeImageSearch(path);
                if (!success) {
                    // Both branches post to the UI thread through UiUtil before they touch the
                    // presenter.
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadDataFailure(true, null, message);
                        }
                    });
                } else {
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPresenter == null) {
                                return;
                            }
                            // A successful search with a blank message is still reported to the
                            // presenter as a failure with no message.
                            if (ValidateUtil.isBlank(message)) {
                                mPresenter.loadDataFailure(true, null, null);
                            } else {
                                mPresenter.loadDataSuccess(message);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the answer details as flat keys with a "norletiaQuestion." prefix to
     * /temp/error_question_<millis>.txt and returns that relative path. It returns null if
     * building the JSON or saving throws.
     */
    private String saveFile(AnswerModel model, long norletiaId, String imagePath) {
        final String path = "/temp/error_question_" + new Date().getTime() + ".txt";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("norletiaQuestion.norletiaId", norletiaId);
            jsonObject.put("norletiaQuestion.tag", model.question_tag);
            jsonObject.put("norletiaQuestion.questionId", model.question_id);
            jsonObject.put("norletiaQuestion.questionBody", model.question_body);
            jsonObject.put("norletiaQuestion.questionBodyHtml", NorletiaHtmlUtil.replaceAllScript(model.question_html));
            jsonObject.put("norletiaQuestion.answerAnalysis", NorletiaHtmlUtil.replaceAllScript(model.answer_analysis));
            jsonObject.put("norletiaQuestion.questionAnswer", NorletiaHtmlUtil.replaceAllScript(model.quesiton_answer));
            // Uses the same subject lookup and fallback as the upload.
            jsonObject.put("norletiaQuestion.subjectName", (model.subject >= 0 && model.subject < SUBJECT.length) ? SUBJECT[model.subject] : SUBJECT[0]);
            FileUtil.saveFile(jsonObject.toString(), path);
            return path;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }
}
