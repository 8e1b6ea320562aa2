/*
 * Maintains the pinned-conversation rows of jyt_top_msg. Each row is keyed by user_id, chat_id and
 * chat_type and carries a top_time value. Writes go through the helpers inherited from MsgBasicDao
 * and delete the matching row or rows before inserting, so an earlier row for the same key is
 * removed before a new one is written. toValues builds the column set for both the single insert
 * and the batch insert.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 置顶会话表 jyt_top_msg
 */
public class TopMsgDao extends MsgBasicDao {

    /**
     * The placeholders are bound in the order user id, chat id, chat type. chatType is passed as
     * text, so 2 becomes "2".
     */
    private static final String FIND_TOP = "SELECT * FROM jyt_top_msg WHERE user_id = ? AND chat_id = ? AND chat_type = ?";

    /**
     * Returns null without querying when either id is empty. Otherwise it returns what query
     * yields for the single-row mapper, which fills all four fields by column name.
     */
    public TopMsg getTopMsg(String userId, String chatId, int chatType) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return null;
        }
        return query(FIND_TOP, new String[]{userId, chatId, String.valueOf(chatType)}, new SingleRowMapper<TopMsg>() {
            @Override
            public TopMsg mapRow(Cursor cursor) throws SQLException {
                TopMsg topMsg = new TopMsg();
                topMsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                topMsg.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
                topMsg.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
                topMsg.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
                return topMsg;
            }
        });
    }

    public void deleteTopMsg(String userId, String chatId, int chatType) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return;
        }
        delete("jyt_top_msg", "user_id = ? AND chat_id = ? AND chat_type = ?", new String[]{userId, chatId, String.valueOf(chatType)});
    }

    /**
     * This one-argument overload removes every pinned row of the user. The three-argument delete
     * calls in this class resolve to the inherited helper.
     */
    public void delete(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        delete("jyt_top_msg", "user_id = ?", new String[]{userId});
    }

    /**
     * topTime 为 0 时取消置顶（删除），否则置顶（新增或更新）
     */
    public void addOrDeleteTopTime(String userId, String chatId, int chatType, long topTime) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return;
        }
        // Deleting first turns a re-pin into an update: pinning with topTime 5 after an earlier 3
        // leaves one row with top_time 5. With topTime 0 only the delete runs.
        deleteTopMsg(userId, chatId, chatType);
        if (topTime == 0) {
            return;
        }
        insert("jyt_top_msg", null, toValues(userId, chatId, chatType, topTime));
    }

    public void deleteAndAddBatch(String userId, List<TopMsg> list) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        // The table is cleared before the list check, so an empty list unpins everything for the
        // user. Null entries are skipped, and each row takes userId from the argument rather than
        // from the TopMsg.
        delete(userId);
        if (Validators.isEmpty(list)) {
            return;
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (TopMsg topMsg : list) {
            if (topMsg != null) {
                values.add(toValues(userId, topMsg.getChatId(), topMsg.getChatType(), topMsg.getTopTime()));
            }
        }
        insertBatch("jyt_top_msg", null, values);
    }

    private ContentValues toValues(String userId, String chatId, int chatType, long topTime) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("chat_id", chatId);
        cv.put("chat_type", chatType);
        cv.put("top_time", topTime);
        return cv;
    }
}
