package com.selmelia.jyt.demo.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 演示程序的本地会话，对应 msg_session 表
 */
public class MsgSession implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jytId;
    private long sessionId;
    private int sessionType;
    private String title;
    private String icon;
    private String content;
    private Date modifyTime;
    private int unreadNum;
    private int unreadState;

    public MsgSession() {
    }

    public MsgSession(String jytId, long sessionId, String content, Date modifyTime, int unreadNum) {
        this.jytId = jytId;
        this.sessionId = sessionId;
        this.content = content;
        this.modifyTime = modifyTime;
        this.unreadNum = unreadNum;
    }

    public String getJytId() {
        return jytId;
    }

    public void setJytId(String jytId) {
        this.jytId = jytId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadState() {
        return unreadState;
    }

    public void setUnreadState(int unreadState) {
        this.unreadState = unreadState;
    }

}
