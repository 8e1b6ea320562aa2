/*
 * Records whether one authority code is granted for one group.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群权限：某群某权限码是否授权（1 授权）
 */
public class GroupAuthority implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String authCode;
    /**
     * Kept as an int, not a boolean. An object that was never set reads 0, which is not the
     * granted value 1.
     */
    private int isAuthorized;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

}
