/*
 * Keeps a per-question "added to the wrong-question book" flag in DataUtil storage, and reads
 * question ids out of stored question JSON. The flag key joins a fixed prefix with both ids. A
 * question counts as added only after updateAddErrorStatus has stored "1" for it.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.util;

import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NorletiaUtil {

    private static final String PREF_ERROR_STATUS = "ERROR_STATUS_PRE";

    /**
     * 在请求到是否添加至错题到记录信息后，需要将这个结果的保存起来
     * @param norletiaId
     * @param questionId
     * @param isJustAddError
     */
    public static void updateAddErrorStatus(long norletiaId, long questionId, String isJustAddError) {
        // The key is the prefix followed by both ids as decimal text with nothing between them,
        // e.g. norletiaId 12 and questionId 345 give ERROR_STATUS_PRE12345.
        DataUtil.setData(PREF_ERROR_STATUS + norletiaId + questionId, isJustAddError);
    }

    /**
     * 判断错题是否在记录中被添加
     * @param norletiaId
     * @param questionId
     * @return 保存的状态为"1"时返回true
     */
    public static boolean hasAddedError(long norletiaId, long questionId) {
        Object value = DataUtil.getData(PREF_ERROR_STATUS + norletiaId + questionId);
        return "1".equals(value);
    }

    /**
     * 从题目内容的json中取出question_id
     * @param question
     * @return 题目id，解析失败时返回0
     */
    public static long getQuestionId(NorletiaQuestion question) {
        try {
            JSONObject object = JsonUtil.parseJson(question.getQuestionContent());
            if(object != null) {
                // optLong yields 0 when question_id is absent or cannot be read as a number, the
                // same value as the parse-failure path below.
                return object.optLong("question_id", 0);
            }
        } catch (JSONException e) {
        }

        return 0;
    }
}
