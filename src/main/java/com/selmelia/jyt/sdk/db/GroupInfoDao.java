/*
 * Keeps group details per viewing user in jyt_group_info, one row per owner_id and group_id pair.
 * getGroupInfo reads that row back field by field, and deleteAndInsert replaces it whole.
 * modifyTopTime changes only one owner's row. The name and brief updates match on group_id alone,
 * so they reach every owner's copy of the group.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;

/**
 * 群信息表 jyt_group_info，按用户（owner_id）和群Id存一条
 */
public class GroupInfoDao extends MsgBasicDao {

    /**
     * Bound with the owner id first, then the group id.
     */
    private static final String FIND_GROUP = "SELECT * FROM jyt_group_info WHERE owner_id = ? AND group_id = ?";

    public GroupInfo getGroupInfo(String userId, String groupId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return null;
        }
        // Maps through a SingleRowMapper for a one-row result, reading every column by name.
        return query(FIND_GROUP, new String[]{userId, groupId}, new SingleRowMapper<GroupInfo>() {
            @Override
            public GroupInfo mapRow(Cursor cursor) throws SQLException {
                GroupInfo info = new GroupInfo();
                info.setOwnerId(cursor.getString(cursor.getColumnIndex(GroupInfo.OWNER_ID)));
                info.setCreatorId(cursor.getString(cursor.getColumnIndex(GroupInfo.CREATOR_ID)));
                info.setGroupId(cursor.getString(cursor.getColumnIndex(GroupInfo.GROUP_ID)));
                info.setGroupType(cursor.getInt(cursor.getColumnIndex(GroupInfo.GROUP_TYPE)));
                info.setGroupName(cursor.getString(cursor.getColumnIndex(GroupInfo.GROUP_NAME)));
                info.setIconUrl(cursor.getString(cursor.getColumnIndex(GroupInfo.GROUP_ICON)));
                info.setBrief(cursor.getString(cursor.getColumnIndex(GroupInfo.GROUP_BRIEF)));
                info.setMemberNum(cursor.getInt(cursor.getColumnIndex(GroupInfo.MEMBER_NUM)));
                info.setMemberHash(cursor.getString(cursor.getColumnIndex(GroupInfo.MEMBER_HASH)));
                // creation_time is read as text and parsed with DateUtils.string2DateBySecond,
                // while top_time is read as a plain long.
                info.setCreationTime(DateUtils.string2DateBySecond(cursor.getString(cursor.getColumnIndex(GroupInfo.CREATION_TIME))));
                info.setTopTime(cursor.getLong(cursor.getColumnIndex(GroupInfo.TOP_TIME)));
                info.setApGroupType(cursor.getInt(cursor.getColumnIndex(GroupInfo.AP_GROUP_TYPE)));
                info.setApGroupId(cursor.getString(cursor.getColumnIndex(GroupInfo.AP_GROUP_ID)));
                info.setMapType(cursor.getInt(cursor.getColumnIndex(GroupInfo.MAP_TYPE)));
                return info;
            }
        });
    }

    /**
     * 删除旧的后写入
     */
    public void deleteAndInsert(String userId, String groupId, GroupInfo info) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId) || info == null) {
            return;
        }
        // The old row of this owner and group is deleted before the insert, which keeps the pair
        // at one row.
        delete(GroupInfo.TABLE_NAME, "owner_id = ? AND group_id = ?", new String[]{userId, groupId});
        ContentValues values = info.toContentValues();
        // owner_id from the entity's values is overwritten with userId, so the stored row belongs
        // to the caller's user whatever the entity held.
        values.put(GroupInfo.OWNER_ID, userId);
        insert(GroupInfo.TABLE_NAME, null, values);
    }

    public void modifyTopTime(String userId, String groupId, long topTime) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(GroupInfo.TOP_TIME, topTime);
        // Only this owner's row changes. Other users' rows for the same group keep their own
        // top_time.
        update(GroupInfo.TABLE_NAME, values, "owner_id = ? AND group_id = ?", new String[]{userId, groupId});
    }

    /**
     * 群名对所有用户的该群记录生效
     */
    public void updateGroupName(String groupName, String groupId) {
        if (Validators.isEmpty(groupId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(GroupInfo.GROUP_NAME, groupName);
        // The filter has no owner_id, so every stored copy of the group is renamed. groupName is
        // written as given, even when null.
        update(GroupInfo.TABLE_NAME, values, "group_id = ?", new String[]{groupId});
    }

    public void updateGroupBrief(String brief, String groupId) {
        if (Validators.isEmpty(groupId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(GroupInfo.GROUP_BRIEF, brief);
        // As with the name, the brief changes in every owner's row for this group.
        update(GroupInfo.TABLE_NAME, values, "group_id = ?", new String[]{groupId});
    }
}
