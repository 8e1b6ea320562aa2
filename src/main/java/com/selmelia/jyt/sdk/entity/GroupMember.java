/*
 * Holds one member of one group as a plain mutable bean carrying both a userId and an appUserId.
 * GroupMemberMenuDto wraps it for list display.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 群成员，对应 jyt_group_member 表
 */
public class GroupMember implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String userId;
    private String appUserId;
    private String name;
    private String pinYin;
    private String userIcon;
    private String userTag;
    /**
     * roleId is a long and roleType an int. Both read 0 until set, like the other numeric fields,
     * while the Strings start as null.
     */
    private long roleId;
    private int roleType;
    /**
     * java.util.Date is mutable and is stored and returned as the same reference, so changing the
     * returned Date changes this member's creation time.
     */
    private Date creationTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

}
