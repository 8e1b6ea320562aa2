/*
 * Serializable bean that pairs an image with what a tap does. It only stores values and checks
 * nothing, so callers decide what to do with a linkType outside the listed ones or a missing
 * linkUrl.
 */
package net.quatenex.netstudy.phone.business.main.entity;

import java.io.Serializable;

public class AdviseEntity implements Serializable {
    private String id;
    private String imageUrl;
    private String linkUrl;
    private int linkType;  // -1 无动作，0 打开 linkUrl，1 打开公告详情

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
