/*
 * Links one message id to one tag code for an owner, as a plain bean without logic.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 消息与标签的对应，对应 content_msg_tag 表
 */
public class ContentMsgTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ownerId;
    /**
     * msgId is a String like MsgDetail.msgId, and tagCode is a String like ContentTag.tagCode.
     */
    private String msgId;
    private String tagCode;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

}
