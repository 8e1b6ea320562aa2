/*
 * Holds one process-wide BaseDbHelper for the class circle database, which has the single
 * class_circle table. init must run before getDatabase. Later init calls are ignored, even with a
 * different name or version.
 */
package com.selmelia.jyt.tool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selmelia.andframe.bigapple.db.helper.BaseDbHelper;

/**
 * 班级圈数据库：缓存班级圈动态
 */
public class ClassCircleDbHelper {

    private static final String[] TABLES = {"class_circle"};
    private static final String[] CREATE_SQLS = {
            "CREATE TABLE IF NOT EXISTS class_circle (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, circle_id TEXT,"
                    + " content TEXT, creation_time INTEGER)"
    };

    private static BaseDbHelper helper;

    public static synchronized void init(int version, String name, Context context) {
        if (helper == null) {
            // Keeps the application context so the static field does not hold on to an activity.
            helper = new BaseDbHelper(context.getApplicationContext(), name, version, TABLES, CREATE_SQLS);
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            // Fails fast when init was never called.
            throw new IllegalStateException("ClassCircleDbHelper未初始化");
        }
        return helper.getWritableDatabase();
    }
}
