/*
 * Caches quoted original messages in jyt_reply_msg, one row per msg_id. addReplyMsg replaces a row
 * by deleting and then inserting. findReplyMsg returns only the raw columns. getFullReplyMsg and
 * getReplyMsgs also run each row through convert, which fills the type, content and file fields
 * from ext_json.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ReplyMsg;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 被回复的原消息表 jyt_reply_msg。内容在 ext_json 中，convert 把它展开到各字段
 */
public class ReplyMsgDao extends MsgBasicDao {

    /**
     * Reads each column by name. The type, content and file fields stay unset until convert runs.
     */
    private static final MultiRowMapper<ReplyMsg> MAPPER = new MultiRowMapper<ReplyMsg>() {
        @Override
        public ReplyMsg mapRow(Cursor cursor, int rowNum) throws SQLException {
            ReplyMsg msg = new ReplyMsg();
            msg.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            msg.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            msg.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
            msg.setSenderName(cursor.getString(cursor.getColumnIndex("sender_name")));
            msg.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
            msg.setExtJson(cursor.getString(cursor.getColumnIndex("ext_json")));
            return msg;
        }
    };

    /**
     * 已有同一消息Id时先删除
     */
    public void addReplyMsg(ReplyMsg msg) {
        if (msg == null || Validators.isEmpty(msg.getMsgId())) {
            return;
        }
        // Deleting first keeps at most one row per msg_id across calls.
        delete("jyt_reply_msg", "msg_id = ?", new String[]{msg.getMsgId()});
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msg.getMsgId());
        cv.put("group_id", msg.getGroupId());
        cv.put("sender_id", msg.getSenderId());
        cv.put("sender_name", msg.getSenderName());
        cv.put("send_time", msg.getSendTime());
        cv.put("ext_json", msg.getExtJson());
        insert("jyt_reply_msg", null, cv);
    }

    /**
     * 只带表中各列的原消息
     */
    public ReplyMsg findReplyMsg(String msgId) {
        if (Validators.isEmpty(msgId)) {
            return null;
        }
        List<ReplyMsg> list = query("SELECT * FROM jyt_reply_msg WHERE msg_id = ?", new String[]{msgId}, MAPPER);
        // If several rows share the id, the first one returned is used.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 内容已展开的原消息
     */
    public ReplyMsg getFullReplyMsg(String msgId) {
        ReplyMsg msg = findReplyMsg(msgId);
        // A missing message gives null. Otherwise the same object comes back, filled in by
        // convert.
        return msg == null ? null : convert(msg);
    }

    /**
     * 某群的全部原消息，消息Id到内容已展开的原消息
     */
    public Map<String, ReplyMsg> getReplyMsgs(String groupId) {
        Map<String, ReplyMsg> map = new HashMap<String, ReplyMsg>();
        if (Validators.isEmpty(groupId)) {
            return map;
        }
        for (ReplyMsg msg : query("SELECT * FROM jyt_reply_msg WHERE group_id = ?", new String[]{groupId}, MAPPER)) {
            // Keyed by msg_id. Each value is converted in place before it is stored.
            map.put(msg.getMsgId(), convert(msg));
        }
        return map;
    }

    /**
     * 按 ext_json 中的消息类型填入内容、图片、文件信息
     */
    public static ReplyMsg convert(ReplyMsg msg) {
        // convert changes msg itself and returns it, so any caller holding the object sees the new
        // fields.
        if (msg == null) {
            return null;
        }
        JSONObject ext = null;
        try {
            ext = Validators.isEmpty(msg.getExtJson()) ? null : JSON.parseObject(msg.getExtJson());
        } catch (Exception e) {
            ext = null;
        }
        // When ext_json is empty or does not parse, the message is returned untouched, with no
        // type set.
        if (ext == null) {
            return msg;
        }
        int msgType = ext.getIntValue("msgType");
        // A missing msgType reads as 0 and is stored as TEXT. The raw 0 matches none of the
        // branches below and takes the msgText path.
        msg.setMsgType(msgType == 0 ? MsgType.TEXT.getValue() : msgType);
        if (MsgType.IMAGE.getValue() == msgType) {
            msg.setContent(ext.getString("pic"));
            msg.setPicTip(ext.getString("picTips"));
        } else if (MsgType.VOICE.getValue() == msgType) {
            // Voice messages get only the sound URL here. No duration is read, unlike in
            // MsgDao.convert.
            msg.setContent(ext.getString("sound"));
        } else if (MsgType.FILE.getValue() == msgType) {
            msg.setContent(ext.getString("fileUrl"));
            msg.setFileName(ext.getString("fileName"));
            msg.setFileType(ext.getString("fileType"));
            msg.setFileSize(ext.getString("fileSize"));
        } else {
            msg.setContent(ext.getString("msgText"));
        }
        return msg;
    }
}
