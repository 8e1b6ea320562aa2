/*
 * Holds a banner image address and its link as two strings, both null until set.
 */
package net.quatenex.netstudy.phone.business.find.list.model.entity;

import java.io.Serializable;

/**
 * 广告位（banner）的一张图片及其链接。
 */
public class BannerEntity implements Serializable {
    private String imageUrl;
    private String linkUrl;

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
}
