/*
 * DAO base that sends every query to the message database from MsgDbHelper, so MsgDbHelper.init
 * must run first.
 */
package com.selmelia.jyt.tool.db;

import android.database.sqlite.SQLiteDatabase;

import com.selmelia.andframe.bigapple.db.BasicDao2;

/**
 * 聊天消息数据库的 DAO 基类
 */
public class MsgBasicDao extends BasicDao2 {

    @Override
    protected SQLiteDatabase getDatabase() {
        return MsgDbHelper.getDatabase();
    }
}
