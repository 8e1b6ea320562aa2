/*
 * Wraps a single user id. The no-argument constructor leaves it null, and the other constructor
 * sets it directly.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群成员（只带用户Id），提交删除成员时使用
 */
public class Member implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;

    public Member() {
    }

    public Member(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
