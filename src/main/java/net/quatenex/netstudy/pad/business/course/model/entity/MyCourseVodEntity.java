/*
 * Carries one page of recorded courses. It holds the vods array, the page object and the login
 * flag from the server, plus the refresh flag passed to the request.
 */
package net.quatenex.netstudy.pad.business.course.model.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程-录播课程
 */
public class MyCourseVodEntity {
   private JSONArray vods;
   private JSONObject page;
   private Boolean isLogin;
    /**
     * Taken from requestData's argument rather than from the response. Like the other Boolean
     * fields, it is null until set.
     */
    private Boolean isRefreash;
   public Boolean getRefreash() {
        return isRefreash;
   }

    public void setRefreash(Boolean refreash) {
        isRefreash = refreash;
    }

    public Boolean getLogin() {
        return isLogin;
   }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    public JSONArray getVods() {
        return vods;
    }
    public void setVods(JSONArray vods) {
        this.vods = vods;
    }
    public JSONObject getPage() {
        return page;
    }

    public void setPage(JSONObject page) {
        this.page = page;
    }
}
