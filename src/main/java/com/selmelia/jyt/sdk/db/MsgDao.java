/*
 * Persists and reads chat messages in content_msg, scoped per owner_id, and turns stored rows into
 * MsgDetail objects for display. add avoids a duplicate msg_id by looking the message up first.
 * The update and delete methods narrow rows by owner and, where given, by chat. The page and
 * next-message queries fetch rows with SQL limits and pass each row through convert. convert reads
 * the message type from ext_json and picks the matching JSON keys for content, file details, the
 * replied-to id and the mentioned ids.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息表 content_msg：每个用户（owner_id）的消息，msg_id 唯一。消息内容在 ext_json 中
 */
public class MsgDao extends MsgBasicDao {

    private static final String FIND_MSG = "SELECT * FROM content_msg WHERE owner_id = ? AND msg_id = ?";
    /**
     * Binds owner, chat, chat type, then page size and row offset. Newest rows come first, so
     * higher pages go further back in time.
     */
    private static final String FIND_CHAT_MSG = "SELECT * FROM content_msg WHERE owner_id = ? AND chat_id = ? AND chat_type = ?"
            + " ORDER BY send_time DESC LIMIT ? OFFSET ?";
    /**
     * Uses strictly greater than time with ascending order and LIMIT 1, so the row returned is the
     * earliest message after time.
     */
    private static final String FIND_MSG_LATER = "SELECT * FROM content_msg WHERE owner_id = ? AND chat_id = ? AND chat_type = ?"
            + " AND send_time > ? ORDER BY send_time ASC LIMIT 1";

    /**
     * Every column is read by name through the ContentMsg constants. getMsgSingle reuses this
     * mapper as well.
     */
    private final MultiRowMapper<ContentMsg> mapper = new MultiRowMapper<ContentMsg>() {
        @Override
        public ContentMsg mapRow(Cursor cursor, int rowNum) throws SQLException {
            ContentMsg msg = new ContentMsg();
            msg.setOwnerId(cursor.getString(cursor.getColumnIndex(ContentMsg.OWNER_ID)));
            msg.setMsgId(cursor.getString(cursor.getColumnIndex(ContentMsg.MSG_ID)));
            msg.setExternalMsgId(cursor.getString(cursor.getColumnIndex(ContentMsg.EXTERNAL_MSG_ID)));
            msg.setSendObjId(cursor.getString(cursor.getColumnIndex(ContentMsg.SEND_OBJ_ID)));
            msg.setSendObjType(cursor.getInt(cursor.getColumnIndex(ContentMsg.SEND_OBJ_TYPE)));
            msg.setReceiveId(cursor.getString(cursor.getColumnIndex(ContentMsg.RECEIVE_ID)));
            msg.setSendName(cursor.getString(cursor.getColumnIndex(ContentMsg.SEND_NAME)));
            msg.setSendTime(cursor.getLong(cursor.getColumnIndex(ContentMsg.SEND_TIME)));
            msg.setAuditType(cursor.getInt(cursor.getColumnIndex(ContentMsg.AUDIT_TYPE)));
            msg.setAuditStatus(cursor.getInt(cursor.getColumnIndex(ContentMsg.AUDIT_STATUS)));
            msg.setChatId(cursor.getString(cursor.getColumnIndex(ContentMsg.CHAT_ID)));
            msg.setIsOut(cursor.getInt(cursor.getColumnIndex(ContentMsg.IS_OUT)));
            msg.setExtJson(cursor.getString(cursor.getColumnIndex(ContentMsg.EXT_JSON)));
            msg.setChatType(cursor.getInt(cursor.getColumnIndex(ContentMsg.CHAT_TYPE)));
            msg.setSpecialType(cursor.getInt(cursor.getColumnIndex(ContentMsg.SPECIAL_TYPE)));
            msg.setSpecialText(cursor.getString(cursor.getColumnIndex(ContentMsg.SPECIAL_TEXT)));
            return msg;
        }
    };

    /**
     * 已存在同一 msg_id 时不插入，返回 false
     */
    public synchronized boolean add(String userId, ContentMsg msg) {
        if (Validators.isEmpty(userId) || msg == null || Validators.isEmpty(msg.getMsgId())) {
            return false;
        }
        // Because the lookup and the insert happen inside the synchronized method, two calls on
        // this instance cannot both insert the same msg_id. An existing message makes the method
        // return false.
        if (getMsgSingle(userId, msg.getMsgId()) != null) {
            return false;
        }
        ContentValues values = msg.toContentValues();
        // owner_id is set to userId after the entity's values are taken.
        values.put(ContentMsg.OWNER_ID, userId);
        // A result of -1 from insert is read as failure and returned as false.
        return insert(ContentMsg.TABLE_NAME, null, values) != -1;
    }

    public ContentMsg getMsgSingle(String userId, String msgId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(msgId)) {
            return null;
        }
        return query(FIND_MSG, new String[]{userId, msgId}, new SingleRowMapper<ContentMsg>() {
            @Override
            public ContentMsg mapRow(Cursor cursor) throws SQLException {
                return mapper.mapRow(cursor, 0);
            }
        });
    }

    public int modifyMsg(String userId, String msgId, ContentValues values) {
        // A missing key or an empty values set returns 0 without running an update.
        if (Validators.isEmpty(userId) || Validators.isEmpty(msgId) || values == null || values.size() == 0) {
            return 0;
        }
        return update(ContentMsg.TABLE_NAME, values, "owner_id = ? AND msg_id = ?", new String[]{userId, msgId});
    }

    public int modifyMsgById(String userId, String chatId, int chatType, String msgId, ContentValues values) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId) || Validators.isEmpty(msgId)
                || values == null || values.size() == 0) {
            return 0;
        }
        // chatType is bound as a decimal string, so 2 becomes "2".
        return update(ContentMsg.TABLE_NAME, values, "owner_id = ? AND chat_id = ? AND chat_type = ? AND msg_id = ?",
                new String[]{userId, chatId, String.valueOf(chatType), msgId});
    }

    public void deleteChatById(String userId, String chatId, int chatType, String msgId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId) || Validators.isEmpty(msgId)) {
            return;
        }
        delete(ContentMsg.TABLE_NAME, "owner_id = ? AND chat_id = ? AND chat_type = ? AND msg_id = ?",
                new String[]{userId, chatId, String.valueOf(chatType), msgId});
    }

    /**
     * 清空某个聊天的全部消息
     */
    public void clearChat(String userId, String chatId, int chatType) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return;
        }
        // Unlike deleteChatById, there is no msg_id filter here. Every message of this chat and
        // type for this owner is removed.
        delete(ContentMsg.TABLE_NAME, "owner_id = ? AND chat_id = ? AND chat_type = ?",
                new String[]{userId, chatId, String.valueOf(chatType)});
    }

    /**
     * 分页取聊天消息，第 pageNum 页（从 1 开始）最新的 pageSize 条，按时间从早到晚返回
     */
    public List<MsgDetail> getChatMsg(String userId, String chatId, int chatType, int pageNum, int pageSize) {
        List<MsgDetail> list = new ArrayList<MsgDetail>();
        // Page numbers below 1 return an empty list, which also keeps the offset from going
        // negative.
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId) || pageNum < 1) {
            return list;
        }
        // The offset is (pageNum - 1) * pageSize. Page 2 with a size of 20 skips the newest 20
        // rows and takes the next 20.
        List<ContentMsg> msgs = query(FIND_CHAT_MSG, new String[]{userId, chatId, String.valueOf(chatType),
                String.valueOf(pageSize), String.valueOf((pageNum - 1) * pageSize)}, mapper);
        for (ContentMsg msg : msgs) {
            // Each row is converted as already sent, with isSending false.
            list.add(convert(userId, chatId, msg, false, 0));
        }
        // SQL returns the rows newest first. Reversing the list gives callers the page from oldest
        // to newest.
        Collections.reverse(list);
        return list;
    }

    /**
     * time 之后的第一条消息
     */
    public MsgDetail getMsgDetailLater(String userId, String chatId, int chatType, long time) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return null;
        }
        List<ContentMsg> msgs = query(FIND_MSG_LATER, new String[]{userId, chatId, String.valueOf(chatType),
                String.valueOf(time)}, mapper);
        // If there is no later message, the result is null.
        return msgs.isEmpty() ? null : convert(userId, chatId, msgs.get(0), false, 0);
    }

    /**
     * 带任一标签的消息，按时间倒序
     */
    public List<ContentMsg> getMsgListByTags(String userId, List<String> tagCodes) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(tagCodes)) {
            return new ArrayList<ContentMsg>();
        }
        // DISTINCT keeps a message that matches several of the tags to one row.
        StringBuilder sql = new StringBuilder("SELECT DISTINCT m.* FROM content_msg m JOIN content_msg_tag t"
                + " ON m.owner_id = t.owner_id AND m.msg_id = t.msg_id WHERE m.owner_id = ? AND t.tag_code IN (");
        // Slot 0 holds userId. Tag i goes into slot i + 1 and adds one ? to the IN list, so tags
        // [x, y] give IN (?, ?) with args [userId, x, y].
        String[] args = new String[tagCodes.size() + 1];
        args[0] = userId;
        for (int i = 0; i < tagCodes.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
            args[i + 1] = tagCodes.get(i);
        }
        sql.append(") ORDER BY m.send_time DESC");
        return query(sql.toString(), args, mapper);
    }

    /**
     * 消息表的一行转成聊天界面的消息：内容按消息类型从 ext_json 中取
     *
     * @param isSending  为 true 时发送状态记为 sendStatus，否则按已发送处理
     * @param sendStatus 发送状态
     */
    public MsgDetail convert(String userId, String chatId, ContentMsg msg, boolean isSending, int sendStatus) {
        if (msg == null) {
            return null;
        }
        MsgDetail detail = new MsgDetail();
        // ownerId and chatId come from the arguments, not from the row.
        detail.setOwnerId(userId);
        detail.setChatId(chatId);
        detail.setChatType(msg.getChatType());
        detail.setMsgId(msg.getMsgId());
        detail.setExternalMsgId(msg.getExternalMsgId());
        detail.setOut(msg.getIsOut() == 1);
        detail.setFromJytUserId(msg.getSendObjId());
        detail.setReceiveTime(msg.getSendTime());
        // The sequence is filled with the external message id as well.
        detail.setSequence(msg.getExternalMsgId());
        // When isSending is false, the status is 0 whatever sendStatus holds.
        detail.setSendStatus(isSending ? sendStatus : 0);
        detail.setSpecialType(msg.getSpecialType());
        detail.setSpecialText(msg.getSpecialText());
        JSONObject ext = null;
        try {
            // Any parse exception is caught and handled like an empty ext_json.
            ext = Validators.isEmpty(msg.getExtJson()) ? null : JSON.parseObject(msg.getExtJson());
        } catch (Exception e) {
            ext = null;
        }
        // Without usable JSON, the detail falls back to a text message with empty content.
        if (ext == null) {
            detail.setMsgType(MsgType.TEXT.getValue());
            detail.setContent("");
            return detail;
        }
        int msgType = ext.getIntValue("msgType");
        // A missing msgType reads as 0 and is reported as TEXT. The branches below still test the
        // raw value, so 0 takes the msgText branch.
        detail.setMsgType(msgType == 0 ? MsgType.TEXT.getValue() : msgType);
        detail.setReplyMsgId(ext.getString("specialMsgId"));
        if (MsgType.IMAGE.getValue() == msgType) {
            detail.setContent(ext.getString("pic"));
            detail.setPicTip(ext.getString("picTips"));
        } else if (MsgType.VOICE.getValue() == msgType) {
            detail.setContent(ext.getString("sound"));
            // duration is multiplied by 1000 and cast to int, so 3 becomes 3000.
            detail.setDuration((int) (ext.getLongValue("duration") * 1000L));
        } else if (MsgType.FILE.getValue() == msgType) {
            detail.setContent(ext.getString("fileUrl"));
            detail.setFileName(ext.getString("fileName"));
            detail.setFileType(ext.getString("fileType"));
            detail.setFileSize(ext.getString("fileSize"));
        } else {
            detail.setContent(ext.getString("msgText"));
        }
        JSONArray atIds = ext.getJSONArray("atIds");
        // setAtIds is called only when atIds is present in the JSON.
        if (atIds != null) {
            List<String> ids = atIds.toJavaList(String.class);
            detail.setAtIds(ids);
        }
        return detail;
    }
}
