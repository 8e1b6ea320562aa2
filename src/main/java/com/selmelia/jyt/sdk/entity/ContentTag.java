/*
 * Holds one tag row of an owner as a plain bean; TagDao writes its code, value and order.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 频道标签，对应 content_tag 表
 */
public class ContentTag implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * TagDao does not read ownerId and stores the user id it is given instead.
     */
    private String ownerId;
    /**
     * There is no equals or hashCode override, so a Set<ContentTag> such as TagDao's parameter
     * keeps two objects with the same tagCode as two entries.
     */
    private String tagCode;
    private String tagValue;
    private int displayOrder;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

}
