/*
 * Maps an application user id to a jytId, together with an openApi string, as a plain bean with no
 * logic.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 应用用户与教育通用户的对应，对应 jyt_user 表
 */
public class JytUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appUserId;
    private String jytId;
    /**
     * openApi is kept as an unparsed String, and nothing here checks its form.
     */
    private String openApi;

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getJytId() {
        return jytId;
    }

    public void setJytId(String jytId) {
        this.jytId = jytId;
    }

    public String getOpenApi() {
        return openApi;
    }

    public void setOpenApi(String openApi) {
        this.openApi = openApi;
    }

}
