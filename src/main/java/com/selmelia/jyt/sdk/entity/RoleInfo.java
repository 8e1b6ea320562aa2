/*
 * Serializable bean for a role: its id, its name and sendList, the ids of the roles it may send
 * messages to. It has plain getters and setters with no checks, so sendList stays null until it is
 * set.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 角色及它可发送消息的角色Id
 */
public class RoleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private List<Long> sendList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getSendList() {
        return sendList;
    }

    /**
     * The list is stored by reference and not copied, so the caller and this bean share it.
     */
    public void setSendList(List<Long> sendList) {
        this.sendList = sendList;
    }

}
