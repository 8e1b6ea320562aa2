/*
 * Manages the members of each group in jyt_group_member. Reads share the FIND_MEMBERS prefix and
 * differ only in the ORDER BY or the extra user_id filter appended to it. placeholders and
 * withGroup build variable-length IN clauses whose first bound argument is the group id. Writes
 * can replace a group's full member list, delete chosen members, or batch-update role and icon
 * fields through fixed UPDATE statements. The bind order of those statements must match the arrays
 * passed in.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员表 jyt_group_member
 */
public class GroupMemberDao extends MsgBasicDao {

    /**
     * Every query appends text to this string, so it must remain a complete WHERE clause that can
     * be extended with AND or ORDER BY.
     */
    private static final String FIND_MEMBERS = "SELECT * FROM jyt_group_member WHERE group_id = ?";
    /**
     * Bind order: role_id, role_type, group_id, user_id.
     */
    private static final String UPDATE_ROLE = "UPDATE jyt_group_member SET role_id = ?, role_type = ? WHERE group_id = ? AND user_id = ?";
    /**
     * Bind order: user_icon, pin_yin, group_id, user_id.
     */
    private static final String UPDATE_ICON = "UPDATE jyt_group_member SET user_icon = ?, pin_yin = ? WHERE group_id = ? AND user_id = ?";

    private static final MultiRowMapper<GroupMember> MAPPER = new MultiRowMapper<GroupMember>() {
        @Override
        public GroupMember mapRow(Cursor cursor, int rowNum) throws SQLException {
            GroupMember member = new GroupMember();
            member.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            member.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            member.setAppUserId(cursor.getString(cursor.getColumnIndex("app_user_id")));
            member.setName(cursor.getString(cursor.getColumnIndex("name")));
            member.setPinYin(cursor.getString(cursor.getColumnIndex("pin_yin")));
            member.setUserIcon(cursor.getString(cursor.getColumnIndex("user_icon")));
            member.setUserTag(cursor.getString(cursor.getColumnIndex("user_tag")));
            member.setRoleId(cursor.getLong(cursor.getColumnIndex("role_id")));
            member.setRoleType(cursor.getInt(cursor.getColumnIndex("role_type")));
            // creation_time is read as a long of milliseconds. A stored 0 comes back as a Date at
            // the epoch, not as null.
            member.setCreationTime(new Date(cursor.getLong(cursor.getColumnIndex("creation_time"))));
            return member;
        }
    };

    /**
     * Builds a comma-separated run of ? marks. placeholders(3) gives "?, ?, ?" and placeholders(0)
     * gives an empty string, so callers reject empty id lists first.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ", ?");
        }
        return builder.toString();
    }

    /**
     * Puts the group id ahead of the member ids to match the group_id = ? that precedes the IN
     * list. withGroup("g", {"a", "b"}) gives {"g", "a", "b"}.
     */
    private static String[] withGroup(String groupId, String[] ids) {
        String[] args = new String[ids.length + 1];
        args[0] = groupId;
        System.arraycopy(ids, 0, args, 1, ids.length);
        return args;
    }

    public List<GroupMember> getGroupMembers(String groupId) {
        if (Validators.isEmpty(groupId)) {
            return new ArrayList<GroupMember>();
        }
        return query(FIND_MEMBERS + " ORDER BY creation_time ASC", new String[]{groupId}, MAPPER);
    }

    public List<GroupMember> getGroupMembersOrderByPinyin(String groupId) {
        if (Validators.isEmpty(groupId)) {
            return new ArrayList<GroupMember>();
        }
        return query(FIND_MEMBERS + " ORDER BY pin_yin ASC", new String[]{groupId}, MAPPER);
    }

    public List<GroupMember> getGroupMemberLists(String groupId, String[] userIds) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(userIds)) {
            return new ArrayList<GroupMember>();
        }
        return query(FIND_MEMBERS + " AND user_id IN (" + placeholders(userIds.length) + ")",
                withGroup(groupId, userIds), MAPPER);
    }

    public GroupMember getSingleMember(String groupId, String userId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(userId)) {
            return null;
        }
        return query(FIND_MEMBERS + " AND user_id = ?", new String[]{groupId, userId}, new SingleRowMapper<GroupMember>() {
            @Override
            public GroupMember mapRow(Cursor cursor) throws SQLException {
                // Reuses the list mapper for the single-row case. That mapper does not read
                // rowNum, so 0 is passed.
                return MAPPER.mapRow(cursor, 0);
            }
        });
    }

    public List<String> getGroupMemberIds(String groupId) {
        List<String> ids = new ArrayList<String>();
        // The order follows getGroupMembers, which is by creation_time. An empty group id yields
        // an empty list.
        for (GroupMember member : getGroupMembers(groupId)) {
            ids.add(member.getUserId());
        }
        return ids;
    }

    /**
     * 成员Id到角色Id
     */
    public Map<String, Long> getMemberRoleIds(String groupId, String[] userIds) {
        Map<String, Long> map = new HashMap<String, Long>();
        for (GroupMember member : getGroupMemberLists(groupId, userIds)) {
            // Members that are not found are absent from the map. A user id listed twice maps to
            // one entry.
            map.put(member.getUserId(), member.getRoleId());
        }
        return map;
    }

    public void deleteMember(String groupId) {
        if (Validators.isEmpty(groupId)) {
            return;
        }
        delete("jyt_group_member", "group_id = ?", new String[]{groupId});
    }

    public void deleteMembers(String groupId, List<String> userIds) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(userIds)) {
            return;
        }
        // The list becomes an array so withGroup can prepend the group id. For two ids the filter
        // becomes user_id IN (?, ?).
        String[] ids = userIds.toArray(new String[userIds.size()]);
        delete("jyt_group_member", "group_id = ? AND user_id IN (" + placeholders(ids.length) + ")", withGroup(groupId, ids));
    }

    /**
     * 删除该群的全部成员后写入新的
     */
    public void deleteAndInsertBatch(String groupId, List<GroupMember> members) {
        if (Validators.isEmpty(groupId)) {
            return;
        }
        // The clearing happens before the empty check, so passing no members empties the group's
        // membership.
        deleteMember(groupId);
        if (Validators.isEmpty(members)) {
            return;
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (GroupMember member : members) {
            if (member == null) {
                continue;
            }
            ContentValues cv = new ContentValues();
            // group_id comes from the argument, whatever the member entity carries.
            cv.put("group_id", groupId);
            cv.put("user_id", member.getUserId());
            cv.put("app_user_id", member.getAppUserId());
            cv.put("name", member.getName());
            cv.put("pin_yin", member.getPinYin());
            cv.put("user_icon", member.getUserIcon());
            cv.put("user_tag", member.getUserTag());
            cv.put("role_id", member.getRoleId());
            cv.put("role_type", member.getRoleType());
            // A null creation time is stored as 0, which the mapper turns back into an epoch Date.
            cv.put("creation_time", member.getCreationTime() == null ? 0L : member.getCreationTime().getTime());
            values.add(cv);
        }
        insertBatch("jyt_group_member", null, values);
    }

    /**
     * 每组参数为 {roleId, roleType, groupId, userId}
     */
    public void updateRoleIdAndTypeBatch(List<Object[]> batchArgs) {
        if (Validators.isEmpty(batchArgs)) {
            return;
        }
        // Each array goes straight to updateBatch against UPDATE_ROLE, so its elements must follow
        // the documented order.
        updateBatch(UPDATE_ROLE, batchArgs);
    }

    public void updateMemberIconAndPinyin(String groupId, List<GroupMember> members) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(members)) {
            return;
        }
        List<Object[]> batchArgs = new ArrayList<Object[]>();
        for (GroupMember member : members) {
            // Null members are dropped, and updateBatch is called only when at least one row
            // remains.
            if (member != null) {
                batchArgs.add(new Object[]{member.getUserIcon(), member.getPinYin(), groupId, member.getUserId()});
            }
        }
        if (!batchArgs.isEmpty()) {
            updateBatch(UPDATE_ICON, batchArgs);
        }
    }
}
