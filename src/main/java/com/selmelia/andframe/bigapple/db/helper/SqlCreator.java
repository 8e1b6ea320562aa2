/*
 * Accumulates a parameterised query: and() appends conditions and records their arguments, and the
 * sort terms are queued. getSQL puts the sort terms after all the conditions, whatever the order
 * of the calls.
 */
package com.selmelia.andframe.bigapple.db.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接带参数的查询语句：and 追加 WHERE/AND 条件和它的参数，orderBy 追加排序
 */
public class SqlCreator {

    private final StringBuilder sql;
    private final List<String> args = new ArrayList<String>();
    private final List<String> orders = new ArrayList<String>();
    /**
     * Starts from the constructor flag and becomes true after the first condition is appended, so
     * only that first condition gets WHERE.
     */
    private boolean hasWhere;

    /**
     * @param baseSql  不带条件的语句
     * @param hasWhere baseSql 是否已带 WHERE
     */
    public SqlCreator(String baseSql, boolean hasWhere) {
        this.sql = new StringBuilder(baseSql);
        this.hasWhere = hasWhere;
    }

    /**
     * @param condition 形如 "id = ?" 的条件
     * @param arg       条件的参数
     * @param isAdd     为 false 时不追加
     */
    public void and(String condition, String arg, boolean isAdd) {
        if (!isAdd) {
            return;
        }
        // With base "SELECT * FROM t" and hasWhere false, and("a = ?", "1", true) then and("b =
        // ?", "2", true) give "SELECT * FROM t WHERE a = ? AND b = ?" with args [1, 2].
        sql.append(hasWhere ? " AND " : " WHERE ").append(condition);
        hasWhere = true;
        // At most one argument is recorded per condition, and a condition with no question mark
        // drops arg.
        if (condition.contains("?")) {
            args.add(arg);
        }
    }

    public void orderByDesc(String column) {
        orders.add(column + " DESC");
    }

    public void orderByAsc(String column) {
        orders.add(column + " ASC");
    }

    public String getSQL() {
        if (orders.isEmpty()) {
            return sql.toString();
        }
        // Terms are joined in call order: orderByDesc("time") then orderByAsc("id") yields " ORDER
        // BY time DESC, id ASC". The stored sql is left unchanged, so getSQL can be called
        // repeatedly.
        StringBuilder builder = new StringBuilder(sql).append(" ORDER BY ");
        for (int i = 0; i < orders.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(orders.get(i));
        }
        return builder.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
