package com.selmelia.jyt.demo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selmelia.andframe.bigapple.db.helper.BaseDbHelper;

/**
 * 演示程序的数据库：本地会话表 msg_session
 */
public class DemoDbHelper {

    private static final String[] TABLES = {"msg_session"};
    private static final String[] CREATE_SQLS = {
            "CREATE TABLE IF NOT EXISTS msg_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, jyt_id TEXT, session_id INTEGER,"
                    + " session_type INTEGER, title TEXT, icon TEXT, content TEXT, modify_time INTEGER, unread_num INTEGER,"
                    + " unread_state INTEGER)"
    };

    private static BaseDbHelper helper;

    public static synchronized void init(int version, String name, Context context) {
        if (helper == null) {
            helper = new BaseDbHelper(context.getApplicationContext(), name, version, TABLES, CREATE_SQLS);
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("DemoDbHelper未初始化");
        }
        return helper.getWritableDatabase();
    }
}
