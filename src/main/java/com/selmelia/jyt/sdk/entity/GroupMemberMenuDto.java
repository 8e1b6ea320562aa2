/*
 * A member row of the list: the display name inherited from BaseMenuDto plus the GroupMember the
 * row stands for.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群成员列表中的成员行
 */
public class GroupMemberMenuDto extends BaseMenuDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private GroupMember groupMember;

    public GroupMember getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

}
