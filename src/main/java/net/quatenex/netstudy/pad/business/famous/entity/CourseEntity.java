/*
 * Plain carrier with no logic: every field keeps its default until set, with status 0 and both
 * data and error null.
 */
package net.quatenex.netstudy.pad.business.famous.entity;

import org.json.JSONObject;

/**
 * 课程中心分页请求的一次结果：状态码、数据、异常、是否第一页
 */
public class CourseEntity {

    private int status;
    private JSONObject data;
    private Exception error;
    /**
     * Public as well as exposed through isFirstPage and setFirstPage, so both routes read and
     * write the same flag.
     */
    public boolean isFirstPage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }
}
