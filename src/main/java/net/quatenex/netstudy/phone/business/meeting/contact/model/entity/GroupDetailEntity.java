/*
 * Holds a group's member list as UserEntity objects, set and returned as the same reference with
 * no copying or checks.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model.entity;

import java.util.List;

/**
 * 群组信息详情
 */

public class GroupDetailEntity {

    private List<UserEntity> groupUserDtos;

    public List<UserEntity> getGroupUserDtos() {
        return groupUserDtos;
    }

    public void setGroupUserDtos(List<UserEntity> groupUserDtos) {
        this.groupUserDtos = groupUserDtos;
    }
}
