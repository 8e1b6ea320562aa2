/*
 * Caches user profiles in etoh_user, keyed by jyt_user_id. A write replaces a profile by deleting
 * any row with the same id and then inserting the entity's content values. Reads build one IN
 * query over the given ids and map each row through MAPPER. The single-user lookup and the map
 * lookup both reuse that query.
 */
package com.selmelia.jyt.sdk.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户资料缓存表 etoh_user，按教育通用户Id存一条
 */
public class EtohUserDao extends MsgBasicDao {

    /**
     * Columns are read by name through getColumnIndex, so their order in the table does not
     * matter. update_time is read as text and parsed back with DateUtils.string2DateBySecond.
     */
    private static final MultiRowMapper<EtohUser> MAPPER = new MultiRowMapper<EtohUser>() {
        @Override
        public EtohUser mapRow(Cursor cursor, int rowNum) throws SQLException {
            EtohUser user = new EtohUser();
            user.setJytUserId(cursor.getString(cursor.getColumnIndex(EtohUser.JYT_USER_ID)));
            user.setName(cursor.getString(cursor.getColumnIndex(EtohUser.NAME)));
            user.setPinyin(cursor.getString(cursor.getColumnIndex(EtohUser.PIN_YIN)));
            user.setHeadIcon(cursor.getString(cursor.getColumnIndex(EtohUser.HEAD_ICON)));
            user.setUpdateTime(DateUtils.string2DateBySecond(cursor.getString(cursor.getColumnIndex(EtohUser.UPDATE_TIME))));
            user.setAppUserId(cursor.getString(cursor.getColumnIndex(EtohUser.APP_USER_ID)));
            return user;
        }
    };

    /**
     * 已有的先删除再写入
     */
    public synchronized void addOrModifyEtohUsers(List<EtohUser> users) {
        if (Validators.isEmpty(users)) {
            return;
        }
        for (EtohUser user : users) {
            // Entries without an id are skipped. Each remaining user gets its own delete followed
            // by an insert. The method is synchronized, so two calls on one instance do not
            // interleave those pairs.
            if (user == null || Validators.isEmpty(user.getJytUserId())) {
                continue;
            }
            delete(EtohUser.TABLE_NAME, "jyt_user_id = ?", new String[]{user.getJytUserId()});
            insert(EtohUser.TABLE_NAME, null, user.toContentValues());
        }
    }

    public EtohUser getEtohUser(String jytUserId) {
        if (Validators.isEmpty(jytUserId)) {
            return null;
        }
        List<EtohUser> list = getEtohUserLists(new String[]{jytUserId});
        // Only the first matched row is returned. An id that is not cached yields null.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<EtohUser> getEtohUserLists(String[] jytUserIds) {
        if (Validators.isEmpty(jytUserIds)) {
            return new ArrayList<EtohUser>();
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM etoh_user WHERE jyt_user_id IN (");
        // Adds one ? per id, so three ids give IN (?, ?, ?). The id array itself is passed as the
        // argument list.
        for (int i = 0; i < jytUserIds.length; i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(")");
        return query(sql.toString(), jytUserIds, MAPPER);
    }

    /**
     * 用户Id到用户资料
     */
    public Map<String, EtohUser> getEtohUsers(String... jytUserIds) {
        Map<String, EtohUser> map = new HashMap<String, EtohUser>();
        for (EtohUser user : getEtohUserLists(jytUserIds)) {
            // Keyed by jyt_user_id. Ids with no cached row are absent from the map, and if a key
            // repeats, the later row wins.
            map.put(user.getJytUserId(), user);
        }
        return map;
    }
}
