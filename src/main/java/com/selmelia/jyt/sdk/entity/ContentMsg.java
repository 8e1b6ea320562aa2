/*
 * Model of one message record for the content_msg table. The constants are the column names, plus
 * the values used for the two audit ints. toContentValues copies every field except tagList into a
 * ContentValues row, passing most strings through JsonUtils.getStringValue. auditType and
 * auditStatus are independent ints, and their meaning comes only from the constants callers
 * compare them with.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.selmelia.jyt.tool.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

public class ContentMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java deserialization from rejecting objects after compatible
     * class changes, which a recomputed default identifier would do.
     */
    private static final long serialVersionUID = 8693088690348406920L;

    public static final String TABLE_NAME = "content_msg";

    public static final String OWNER_ID = "owner_id";
    public static final String MSG_ID = "msg_id";
    public static final String EXTERNAL_MSG_ID = "external_msg_id";
    public static final String SEND_OBJ_ID = "send_obj_id";
    public static final String SEND_OBJ_TYPE = "send_obj_type";
    public static final String RECEIVE_ID = "receive_id";
    public static final String SEND_NAME = "send_name";
    public static final String SEND_TIME = "send_time";
    public static final String AUDIT_TYPE = "audit_type";
    public static final String AUDIT_STATUS = "audit_status";
    public static final String CHAT_ID = "chat_id";
    public static final String IS_OUT = "is_out";
    public static final String EXT_JSON = "ext_json";
    public static final String CHAT_TYPE = "chat_type";
    public static final String SPECIAL_TYPE = "special_type";
    public static final String SPECIAL_TEXT = "special_text";

    /**
     * UNAUDIT/AUDITED and REFUSED/PASSED both use 0 and 1, so a stored value only reads
     * meaningfully against the set the caller checks.
     */
    public static final int UNAUDIT = 0;//未审核
    public static final int AUDITED = 1;//已审核

    /**
     * 审核类型：撤销
     */
    public static final int CANCEL_TYPE = 1;
    /**
     * 审核类型：回复
     */
    public static final int REPLY_TYPE = 2;

    /**
     * 审核版本：撤销与回复：审核通过或审核不通过
     */
    public static final int PASSED = 1;
    public static final int REFUSED = 0;

    private String ownerId;
    private String msgId;
    private String externalMsgId;
    private String sendObjId;
    private int sendObjType;
    private String receiveId;
    private String sendName;
    /**
     * sendTime is stored as a raw long, not as a formatted date string.
     */
    private long sendTime;
    private int auditType;
    private int auditStatus;
    private String chatId;
    /**
     * isOut is kept as an int, not a boolean, and is written to IS_OUT unchanged.
     */
    private int isOut;
    private String extJson;
    private int chatType;
    /**
     * tagList has no column. It survives Java serialization of the object but not a database round
     * trip.
     */
    private List<String> tagList;
    /**
     * specialType and specialText pair with SPECIAL_TYPE and SPECIAL_TEXT, and both default to 0
     * and null.
     */
    private int specialType;
    private String specialText;

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // The string fields up to EXT_JSON go through JsonUtils.getStringValue, while the int and
        // long fields are put as they are.
        contentValues.put(OWNER_ID, JsonUtils.getStringValue(ownerId));
        contentValues.put(MSG_ID, JsonUtils.getStringValue(msgId));
        contentValues.put(EXTERNAL_MSG_ID, JsonUtils.getStringValue(externalMsgId));
        contentValues.put(SEND_OBJ_ID, JsonUtils.getStringValue(sendObjId));
        contentValues.put(SEND_OBJ_TYPE, sendObjType);
        contentValues.put(RECEIVE_ID, JsonUtils.getStringValue(receiveId));
        contentValues.put(SEND_NAME, JsonUtils.getStringValue(sendName));
        contentValues.put(SEND_TIME, sendTime);
        contentValues.put(AUDIT_TYPE, auditType);
        contentValues.put(AUDIT_STATUS, auditStatus);
        contentValues.put(CHAT_ID, JsonUtils.getStringValue(chatId));
        contentValues.put(IS_OUT, isOut);
        contentValues.put(EXT_JSON, JsonUtils.getStringValue(extJson));
        contentValues.put(CHAT_TYPE, chatType);
        contentValues.put(SPECIAL_TYPE, specialType);
        // specialText is put unchanged, so a null is stored as SQL NULL.
        contentValues.put(SPECIAL_TEXT, specialText);

        return contentValues;
    }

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

    public String getExternalMsgId() {
        return externalMsgId;
    }

    public void setExternalMsgId(String externalMsgId) {
        this.externalMsgId = externalMsgId;
    }

    public String getSendObjId() {
        return sendObjId;
    }

    public void setSendObjId(String sendObjId) {
        this.sendObjId = sendObjId;
    }

    public int getSendObjType() {
        return sendObjType;
    }

    public void setSendObjType(int sendObjType) {
        this.sendObjType = sendObjType;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public String getSpecialText() {
        return specialText;
    }

    public void setSpecialText(String specialText) {
        this.specialText = specialText;
    }
}
