/*
 * Holds the values needed to show one chat message, from ids and sender through file details, send
 * status, reply link and mentions. Apart from its accessors it defines only identity: equals and
 * hashCode look at msgId alone. Collections therefore treat two objects with the same msgId as the
 * same message, whatever their other fields hold.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天界面显示的一条消息
 */
public class MsgDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * msgId is the identity key used by equals and hashCode. externalMsgId is a separate value and
     * plays no part in them.
     */
    private String msgId;
    private String externalMsgId;
    private String chatId;
    private int chatType;
    private String ownerId;
    private boolean out;
    private int msgType;
    private String content;
    private long receiveTime;
    private int sendStatus;
    private String fromJytUserId;
    private int duration;
    private String failReason;
    private String fileName;
    /**
     * fileSize is a String, not a number, so any formatting is kept as given. ReplyMsg also keeps
     * this field as a String.
     */
    private String fileSize;
    private String fileType;
    private int isClick;
    private String picTip;
    /**
     * replyMsgId is a String of the same type as ReplyMsg.msgId, so the two can be compared with
     * equals directly.
     */
    private String replyMsgId;
    private String sequence;
    private String specialText;
    private int specialType;
    private boolean atAll;
    /**
     * atIds is stored and returned by reference and is null until set. atAll is a separate flag
     * and is not derived from atIds.
     */
    private List<String> atIds;

    public MsgDetail() {
    }

    /**
     * Sets only the eight listed fields. chatType, ownerId, the file fields and the rest keep
     * their defaults, so chatType reads 0 and atIds reads null until set.
     */
    public MsgDetail(String msgId, String externalMsgId, String chatId, boolean out, int msgType, String content, long receiveTime, int sendStatus) {
        this.msgId = msgId;
        this.externalMsgId = externalMsgId;
        this.chatId = chatId;
        this.out = out;
        this.msgType = msgType;
        this.content = content;
        this.receiveTime = receiveTime;
        this.sendStatus = sendStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExternalMsgId() {
        return externalMsgId;
    }

    public void setExternalMsgId(String externalMsgId) {
        this.externalMsgId = externalMsgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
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

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getFromJytUserId() {
        return fromJytUserId;
    }

    public void setFromJytUserId(String fromJytUserId) {
        this.fromJytUserId = fromJytUserId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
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

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public String getPicTip() {
        return picTip;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

    public String getReplyMsgId() {
        return replyMsgId;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getSpecialText() {
        return specialText;
    }

    public void setSpecialText(String specialText) {
        this.specialText = specialText;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public List<String> getAtIds() {
        return atIds;
    }

    public void setAtIds(List<String> atIds) {
        this.atIds = atIds;
    }

    /**
     * 同一消息Id视为同一条消息
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgDetail)) {
            return false;
        }
        // A null msgId never equals another object, but the this == o check above still makes an
        // object equal to itself. For example, two objects with msgId "m1" but different content
        // are equal, so a HashSet keeps only the first.
        return msgId != null && msgId.equals(((MsgDetail) o).msgId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal msgIds give equal hashes, and all null ids hash to 0 even though
        // they are unequal. Changing msgId while the object sits in a HashSet or HashMap changes
        // its hash, so it can no longer be found there.
        return msgId == null ? 0 : msgId.hashCode();
    }
}
