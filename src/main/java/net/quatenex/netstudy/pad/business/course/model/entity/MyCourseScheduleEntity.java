/*
 * Holds one page of recent courses as parsed from the server: the raw course array, the page
 * object and the login flag. Each field stays null until the model's setters run.
 */
package net.quatenex.netstudy.pad.business.course.model.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程-模块
 */
public class MyCourseScheduleEntity {
    private JSONArray courseList;
    private JSONObject page;
    /**
     * Boolean rather than boolean, so getLogin returns null if setLogin was never called.
     */
    private Boolean isLogin;

    public Boolean getLogin() {
        return isLogin;
    }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    public void setCourseList(JSONArray courseList) {
        this.courseList = courseList;
    }

    public void setPage(JSONObject page) {
        this.page = page;
    }
    public JSONArray getCourseList() {
        return courseList;
    }

    public JSONObject getPage() {
        return page;
    }

}
