/*
 * Carries what a notification needs: the receiver id, the sending object's id, name and logo, and
 * the tag and channel of the message. It has no logic of its own.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 通知栏消息所需的信息
 */
public class NotifyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String receiveId;
    private String sendObjId;
    private String sendObjName;
    private String sendObjLogo;
    /**
     * tagCode is a String like ContentTag.tagCode. channelId (long), channelCode (int) and
     * channelName (String) have the same types as the ContentChannel fields of those names, so
     * values can be carried over without conversion.
     */
    private String tagCode;
    private long channelId;
    /**
     * channelCode is only an int here; unlike ContentChannel, there is no String overload that
     * parses it.
     */
    private int channelCode;
    private String channelName;

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getSendObjId() {
        return sendObjId;
    }

    public void setSendObjId(String sendObjId) {
        this.sendObjId = sendObjId;
    }

    public String getSendObjName() {
        return sendObjName;
    }

    public void setSendObjName(String sendObjName) {
        this.sendObjName = sendObjName;
    }

    public String getSendObjLogo() {
        return sendObjLogo;
    }

    public void setSendObjLogo(String sendObjLogo) {
        this.sendObjLogo = sendObjLogo;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

}
