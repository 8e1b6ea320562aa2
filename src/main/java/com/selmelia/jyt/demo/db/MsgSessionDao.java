package com.selmelia.jyt.demo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.demo.entity.MsgSession;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 演示程序的本地会话：每个用户每个频道一条
 */
public class MsgSessionDao extends BasicDao2 {

    private static final String FIND_SESSIONS = "SELECT * FROM msg_session WHERE jyt_id = ? ORDER BY modify_time DESC";
    private static final String FIND_SESSION = "SELECT * FROM msg_session WHERE jyt_id = ? AND session_id = ?";

    @Override
    protected SQLiteDatabase getDatabase() {
        return DemoDbHelper.getDatabase();
    }

    public List<MsgSession> getAllSessions(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        return query(FIND_SESSIONS, new String[]{jytId}, new MultiRowMapper<MsgSession>() {
            @Override
            public MsgSession mapRow(Cursor cursor, int rowNum) throws SQLException {
                return map(cursor);
            }
        });
    }

    public MsgSession getSingleSession(String jytId, long sessionId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        return query(FIND_SESSION, new String[]{jytId, String.valueOf(sessionId)}, new SingleRowMapper<MsgSession>() {
            @Override
            public MsgSession mapRow(Cursor cursor) throws SQLException {
                return map(cursor);
            }
        });
    }

    /**
     * 没有该会话时新增，有时更新内容、时间和未读数
     */
    public void saveSession(MsgSession session) {
        if (session == null || Validators.isEmpty(session.getJytId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("jyt_id", session.getJytId());
        values.put("session_id", session.getSessionId());
        values.put("session_type", session.getSessionType());
        values.put("title", session.getTitle());
        values.put("icon", session.getIcon());
        values.put("content", session.getContent());
        values.put("modify_time", session.getModifyTime() == null ? System.currentTimeMillis() : session.getModifyTime().getTime());
        values.put("unread_num", session.getUnreadNum());
        values.put("unread_state", session.getUnreadState());
        if (getSingleSession(session.getJytId(), session.getSessionId()) == null) {
            insert("msg_session", null, values);
        } else {
            update("msg_session", values, "jyt_id = ? AND session_id = ?",
                    new String[]{session.getJytId(), String.valueOf(session.getSessionId())});
        }
    }

    private MsgSession map(Cursor cursor) {
        MsgSession session = new MsgSession(cursor.getString(cursor.getColumnIndex("jyt_id")),
                cursor.getLong(cursor.getColumnIndex("session_id")),
                cursor.getString(cursor.getColumnIndex("content")),
                new Date(cursor.getLong(cursor.getColumnIndex("modify_time"))),
                cursor.getInt(cursor.getColumnIndex("unread_num")));
        session.setSessionType(cursor.getInt(cursor.getColumnIndex("session_type")));
        session.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        session.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        session.setUnreadState(cursor.getInt(cursor.getColumnIndex("unread_state")));
        return session;
    }
}
