/*
 * Carries the user, chat and chat type of one do-not-disturb entry and can turn itself into a
 * database row.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 消息免打扰记录，对应 jyt_chat_forbidden 表
 */
public class ChatForbidden implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String chatId;
    private int chatType;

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

    /**
     * Builds a fresh ContentValues with the keys user_id, chat_id and chat_type on each call, so
     * the caller may change it without affecting this object. An unset chatType is written as 0.
     */
    public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put("user_id", userId);
            cv.put("chat_id", chatId);
            cv.put("chat_type", chatType);
            return cv;
        }
}
