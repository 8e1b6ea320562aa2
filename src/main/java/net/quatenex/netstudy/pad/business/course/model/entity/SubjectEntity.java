/*
 * Keeps the response data as an unparsed JSONObject, so callers read the subjects array from it
 * themselves.
 */
package net.quatenex.netstudy.pad.business.course.model.entity;

import org.json.JSONObject;

/**
 * 我的课程-录播学科列表（myVodSubjectList.htm 的 data，内含 "subjects" 数组）
 */
public class SubjectEntity {

    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
