/*
 * Base row type that holds only a display name; GroupMemberMenuDto extends it to add the member
 * the row shows.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群成员列表的一行：字母分隔行或成员行
 */
public class BaseMenuDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
