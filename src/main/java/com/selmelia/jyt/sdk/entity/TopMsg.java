/*
 * Plain serializable bean for one pinned-conversation row: the user who pinned it, the chat id,
 * the chat type and the pin time, with a getter and a setter for each and no checks.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 置顶会话，对应 jyt_top_msg 表
 */
public class TopMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String chatId;
    /**
     * Chat type code; ChatTypeEnum defines 1 for single and 2 for group chats, but any int is
     * accepted here.
     */
    private int chatType;
    private long topTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

}
