/*
 * Links one channel id to one tag code for an owner.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 频道与标签的对应，对应 content_channel_tag 表
 */
public class ContentChannelTag implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * channelId is a long like ContentChannel.channelId, and tagCode is a String like
     * ContentTag.tagCode, so rows can be matched to both without conversion.
     */
    private String ownerId;
    private long channelId;
    private String tagCode;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

}
