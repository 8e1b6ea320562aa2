/*
 * Callback the multi-row query calls once per row, with the cursor on that row and a zero-based
 * row index.
 */
package com.selmelia.andframe.bigapple.db.callback;

import android.database.Cursor;

import java.sql.SQLException;

/**
 * 把查询结果的每一行映射成一个对象
 */
public interface MultiRowMapper<T> {
    T mapRow(Cursor cursor, int rowNum) throws SQLException;
}
