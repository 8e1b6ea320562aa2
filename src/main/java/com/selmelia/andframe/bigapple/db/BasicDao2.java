/*
 * Wraps the database a subclass supplies with logged helpers. The queries map cursor rows through
 * a callback and turn any error into null or an empty list, while the write methods catch nothing.
 * The batch methods run all their statements in one transaction so they commit or roll back
 * together. Every operation fetches the database anew through getDatabase, and every cursor opened
 * is closed in a finally block.
 */
package com.selmelia.andframe.bigapple.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问基类：子类给出数据库，这里提供带参数的查询、增删改和批量操作
 */
public abstract class BasicDao2 {

    private static final String TAG = "BasicDao2";

    /**
     * 为 true 时打印每条语句
     */
    public static boolean DEBUG = false;

    /**
     * Every operation calls this again rather than caching the result, so the subclass controls
     * which database each call uses.
     */
    protected abstract SQLiteDatabase getDatabase();

    /**
     * Builds the text only when DEBUG is set; each argument is bracketed, so sql "a = ?" with args
     * {1} logs "a = ? [1]".
     */
    private void log(String sql, Object[] args) {
        if (DEBUG) {
            StringBuilder builder = new StringBuilder(sql);
            if (args != null) {
                builder.append(" ");
                for (Object arg : args) {
                    builder.append("[").append(arg).append("]");
                }
            }
            Log.d(TAG, builder.toString());
        }
    }

    /**
     * 查询第一行，无结果时为 null
     */
    public <T> T query(String sql, String[] args, SingleRowMapper<T> mapper) {
        log(sql, args);
        Cursor cursor = null;
        try {
            // Any exception, from getDatabase, the query or the mapper, is logged and becomes
            // null, so a caller cannot tell an error from an empty result.
            cursor = getDatabase().rawQuery(sql, args);
            // Only the first row is mapped; any further rows are ignored.
            if (cursor.moveToFirst()) {
                return mapper.mapRow(cursor);
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, sql, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询所有行，无结果时为空列表
     */
    public <T> List<T> query(String sql, String[] args, MultiRowMapper<T> mapper) {
        log(sql, args);
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            int rowNum = 0;
            // rowNum starts at 0 and counts mapped rows. An exception mid-loop keeps the rows
            // already added, so a partial list can be returned.
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, rowNum++));
            }
        } catch (Exception e) {
            Log.e(TAG, sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // The whole ContentValues is logged as one bracketed argument through its toString.
        log("INSERT INTO " + table, new Object[]{values});
        return getDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        log("UPDATE " + table + " WHERE " + whereClause, whereArgs);
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * 执行一条带参数的增删改语句
     */
    public void update(String sql, Object[] args) {
        log(sql, args);
        // A null args array is replaced with an empty one because SQLiteDatabase.execSQL with bind
        // arguments rejects null.
        getDatabase().execSQL(sql, args == null ? new Object[0] : args);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        log("DELETE FROM " + table + " WHERE " + whereClause, whereArgs);
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * 同一语句按多组参数在一个事务中执行
     */
    public void updateBatch(String sql, List<Object[]> batchArgs) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // A null list or a failing statement throws inside the try, so
            // setTransactionSuccessful is skipped and endTransaction rolls back every statement
            // already run.
            for (Object[] args : batchArgs) {
                log(sql, args);
                db.execSQL(sql, args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 多行在一个事务中插入
     */
    public void insertBatch(String table, String nullColumnHack, List<ContentValues> valuesList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                // SQLiteDatabase.insert reports a failed row as -1 rather than throwing, and that
                // value is not checked, so such a row does not roll back the others.
                db.insert(table, nullColumnHack, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
