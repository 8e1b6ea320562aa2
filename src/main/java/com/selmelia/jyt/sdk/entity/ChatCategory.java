/*
 * Row model for the chat_category table. The string constants are the column names, the fields
 * hold one chat entry, and toContentValues copies every field except isNoAlert into a
 * ContentValues row. sendStatus takes one of the three SEND_ codes.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.io.Serializable;

public class ChatCategory implements Serializable {

    /**
     * These names are the keys toContentValues writes, so any query reading this table must use
     * the same strings.
     */
    public static final String TABLE_NAME = "chat_category";

    public static final String JYT_ID = "jyt_id";
    public static final String ID = "id";
    // 聊天分类所属的频道
    public static final String CHANNEL_CODE = "channel_code";
    // 聊天分类所对应的标识码
    public static final String TAG_CODE = "tag_code";
    public static final String AVATAR = "avatar";
    /**
     * The TITLE column stores the name field, not a field called title.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    /**
     * CREATION_TIME stores the time field as a raw long.
     */
    public static final String CREATION_TIME = "creation_time";
    public static final String SEND_STATUS = "send_status";
    public static final String UNREAD_NUM = "unread_num";
    public static final String UNREAD_STATE = "unread_state";
    public static final String TOP_TIME = "top_time";
    public static final String AT_MSG_IDS = "at_msg_ids";

    /**
     * Values for sendStatus, written to SEND_STATUS as 0, 1 or 2.
     */
    public static final int SEND_SUCCESS = 0;
    public static final int SENDING = 1;
    public static final int SEND_FAILURE = 2;

    private String id;
    private String jytId;
    private int channelCode;
    private String tagCode;
    private String avatar;
    private String name;
    private String content;
    private long time;
    private int sendStatus;
    /**
     * unReadNum is a count written to UNREAD_NUM. unReadStatus is a separate int written to
     * UNREAD_STATE.
     */
    private int unReadNum;
    private int unReadStatus;
    /**
     * topTime is written as a raw long and stays 0 unless it is set.
     */
    private long topTime;
    private String atMsgIds;
    /**
     * isNoAlert has no column and is not written by toContentValues, so it does not survive a
     * database round trip.
     */
    private boolean isNoAlert;

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // Most string fields pass through JsonUtils.getStringValue before storage.
        contentValues.put(JYT_ID, JsonUtils.getStringValue(jytId));
        contentValues.put(ID, JsonUtils.getStringValue(id));
        contentValues.put(CHANNEL_CODE, channelCode);
        contentValues.put(TAG_CODE, JsonUtils.getStringValue(tagCode));
        contentValues.put(AVATAR, JsonUtils.getStringValue(avatar));
        contentValues.put(TITLE, JsonUtils.getStringValue(name));
        contentValues.put(CONTENT, JsonUtils.getStringValue(content));
        contentValues.put(CREATION_TIME, time);
        contentValues.put(SEND_STATUS, sendStatus);
        contentValues.put(UNREAD_NUM, unReadNum);
        contentValues.put(UNREAD_STATE, unReadStatus);
        contentValues.put(TOP_TIME, topTime);
        // atMsgIds is put unchanged, so a null here is stored as SQL NULL.
        contentValues.put(AT_MSG_IDS,atMsgIds);

        return contentValues;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJytId() {
        return jytId;
    }

    public void setJytId(String jytId) {
        this.jytId = jytId;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getUnReadStatus() {
        return unReadStatus;
    }

    public void setUnReadStatus(int unReadStatus) {
        this.unReadStatus = unReadStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getAtMsgIds() {
        // A null or empty value reads back as "", so callers get a non-null string even when the
        // field is null.
        return Validators.isEmpty(atMsgIds) ? "" : atMsgIds;
    }

    public void setAtMsgIds(String atMsgIds) {
        this.atMsgIds = atMsgIds;
    }

    public boolean isNoAlert() {
        return isNoAlert;
    }

    public void setNoAlert(boolean isNoAlert) {
        this.isNoAlert = isNoAlert;
    }
}
