/*
 * Holds a group administrator's user id and name.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群管理员
 */
public class GroupAdmin implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;

    /**
     * Leaves both fields null. The two-argument constructor sets them at once, and the setters can
     * change them afterwards.
     */
    public GroupAdmin() {
    }

    public GroupAdmin(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
