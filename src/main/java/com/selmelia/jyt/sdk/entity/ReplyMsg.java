/*
 * Keeps the message that a reply points to, with its sender, send time and content fields, as a
 * plain bean without logic.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 被回复的原消息，对应 jyt_reply_msg 表
 */
public class ReplyMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * msgId is a String of the same type as MsgDetail.replyMsgId, so the two can be matched with
     * equals.
     */
    private String msgId;
    private String groupId;
    private String senderId;
    private String senderName;
    /**
     * sendTime is a long and reads 0 until set. Unlike MsgDetail, there is no separate receive
     * time here.
     */
    private long sendTime;
    /**
     * extJson is an opaque String that nothing here parses or checks.
     */
    private String extJson;
    /**
     * msgType, content, the file fields and picTip have the same names and types as in MsgDetail,
     * so they can be copied field by field. fileSize is again a String.
     */
    private int msgType;
    private String content;
    private String fileName;
    private String fileSize;
    private String fileType;
    private String picTip;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getPicTip() {
        return picTip;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

}
