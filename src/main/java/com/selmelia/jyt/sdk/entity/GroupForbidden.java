/*
 * Holds a group's mute state together with the ids of its muted members.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 群禁言状态与被禁言成员
 */
public class GroupForbidden implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private int groupForbiddenState;
    /**
     * The setter keeps the caller's list itself and the getter hands out that same list, so
     * changes made through either reference show up in this object. The field is null until set.
     */
    private List<String> forbiddenUserIds;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupForbiddenState() {
        return groupForbiddenState;
    }

    public void setGroupForbiddenState(int groupForbiddenState) {
        this.groupForbiddenState = groupForbiddenState;
    }

    public List<String> getForbiddenUserIds() {
        return forbiddenUserIds;
    }

    public void setForbiddenUserIds(List<String> forbiddenUserIds) {
        this.forbiddenUserIds = forbiddenUserIds;
    }

}
