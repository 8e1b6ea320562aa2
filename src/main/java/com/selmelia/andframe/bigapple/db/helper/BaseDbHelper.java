/*
 * Creates the schema by running each given statement in order. On an upgrade it drops every named
 * table and reruns the same statements, so stored rows are discarded.
 */
package com.selmelia.andframe.bigapple.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按给定的建表语句创建数据库；升级时删除旧表后重建
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private final String[] createSqls;
    private final String[] tables;

    /**
     * @param tables     表名，与 createSqls 一一对应
     * @param createSqls 建表语句
     */
    public BaseDbHelper(Context context, String name, int version, String[] tables, String[] createSqls) {
        super(context, name, null, version);
        this.tables = tables;
        this.createSqls = createSqls;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : tables) {
            // IF EXISTS lets the upgrade go on even when a listed table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
