/*
 * Adds one searched question to the error book: addError merges fields from the question's stored
 * JSON content with error details from a JSON string, posts them as a form on a background thread,
 * and reports to the presenter. A reply with code 200 marks the question as added in local data
 * before loadDataSuccess; unparseable input or any other reply ends in loadDataFailure.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.model;

import android.content.Context;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.phone.business.norletia.detail.util.NorletiaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorWebViewModel {
    private Context mContext;
    private IPresenter<Norletia> mPresenter;

    public ErrorWebViewModel(Context context, IPresenter<Norletia> presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    /**
     * 加错题
     *
     * @param norletiaId
     * @param norletiaQuestion
     * @param data
     */
    public void addError(final long norletiaId, final NorletiaQuestion norletiaQuestion, String data) {
        // Both stay null when parsing fails, since the JSONException is swallowed, so the null
        // check below covers bad input.
        JSONObject norletiaQuestionJson = null;
        JSONObject errorQuestionJson = null;
        try {
            norletiaQuestionJson = JsonUtil.parseJson(norletiaQuestion.getQuestionContent());
            errorQuestionJson = JsonUtil.parseJson(data);
        } catch (JSONException e) {
        }
        // This failure is reported on the calling thread, while the ones below run on the
        // scheduled thread; nothing here posts to the UI thread.
        if (norletiaQuestionJson == null || errorQuestionJson == null) {
            mPresenter.loadDataFailure(true, "失败提示", "上传数据异常！");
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
            // optString gives "null" for a JSON null, so blank values and any casing of null, such
            // as "NULL", are sent as an empty string.
            param.put("norletiaQuestion.questionBodyHtml", ValidateUtil.isBlank(questionBodyHtml) || "null".equals(questionBodyHtml.toLowerCase()) ? "" : questionBodyHtml);
            param.put("norletiaQuestion.answerAnalysis", ValidateUtil.isBlank(answerAnalysis) || "null".equals(answerAnalysis.toLowerCase()) ? "" : answerAnalysis);
            param.put("norletiaQuestion.questionAnswer", ValidateUtil.isBlank(questionAnswer) || "null".equals(questionAnswer.toLowerCase()) ? "" : questionAnswer);
            // Error fields are read under the same dotted keys they are sent with; a missing key
            // is sent as an empty string.
            param.put("errorQuestion.gradeCode", errorQuestionJson.optString("errorQuestion.gradeCode"));
            param.put("errorQuestion.subjectCode", errorQuestionJson.optString("errorQuestion.subjectCode"));
            param.put("errorQuestion.isKnow", errorQuestionJson.optString("errorQuestion.isKnow"));
            param.put("errorQuestion.sourceId", errorQuestionJson.optString("errorQuestion.sourceId"));
            param.put("errorQuestion.remark", errorQuestionJson.optString("errorQuestion.remark"));
            param.put("errorQuestion.errorCategory", errorQuestionJson.optString("errorQuestion.errorCategory"));
        } catch (Exception e) {
            // A failed put is only logged, and the request still goes out with the fields added so
            // far.
            LogUtil.error(e.getMessage());
        }
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/app/question/norletia-addError.htm"), param, mContext, true);
                } catch (Exception e) {
                }
                // optString turns a numeric 200 into "200", so either form counts as success; a
                // swallowed exception leaves json null and fails.
                if (json == null || !"200".equals(json.optString("code"))) {
                    mPresenter.loadDataFailure(true, "失败提示", "添加失败");
                } else {
                    NorletiaUtil.updateAddErrorStatus(norletiaId, NorletiaUtil.getQuestionId(norletiaQuestion), "1");
                    mPresenter.loadDataSuccess(null);
                }
            }
        });
    }
}
