/*
 * Carries one page of courses for a course type back to the presenter. It also holds the
 * courseType and reload flag of the request that produced it, so the result can be matched to its
 * request. Boolean fields return null until they are set.
 */
package net.quatenex.netstudy.pad.business.course.model.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程-模块
 */
public class MyCourseViewEntity {
    private JSONArray courseList;
    private JSONObject page;
    private Boolean isLogin;
    /**
     * Set from the requestData argument rather than from the server response; courseType is filled
     * the same way.
     */
    private Boolean isReload;
    private String courseType;

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public Boolean getReload() {
        return isReload;
    }

    public void setReload(Boolean reload) {
        isReload = reload;
    }

    public Boolean getLogin() {
        return isLogin;
    }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    public JSONArray getCourseList() {
        return courseList;
    }

    public void setCourseList(JSONArray courseList) {
        this.courseList = courseList;
    }

    public JSONObject getPage() {
        return page;
    }

    public void setPage(JSONObject page) {
        this.page = page;
    }
}
