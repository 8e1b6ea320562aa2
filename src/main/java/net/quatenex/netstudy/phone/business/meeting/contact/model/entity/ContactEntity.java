/*
 * Serializable wrapper around a single user list. ContactSearchPresenter hands getUser() straight
 * to its view, so a payload without users arrives there as null.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 某学校可参会的人员。
 */
public class ContactEntity implements Serializable {
    private List<UserEntity> user;

    public List<UserEntity> getUser() {
        return user;
    }

    public void setUser(List<UserEntity> user) {
        this.user = user;
    }
}
