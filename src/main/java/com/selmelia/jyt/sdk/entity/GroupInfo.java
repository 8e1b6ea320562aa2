/*
 * Model of one group in the jyt_group_info table. The constants are the column names, and
 * toContentValues writes every field except isDeleted. String fields are put unchanged, and the
 * creation time is stored as a formatted string. If no creation time is set, the current time is
 * used at the moment of conversion.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class GroupInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized GroupInfo objects readable after compatible class
     * changes.
     */
    private static final long serialVersionUID = 5705310565752573414L;

    public static final String TABLE_NAME = "jyt_group_info";
    public static final String OWNER_ID = "owner_id";
    public static final String CREATOR_ID = "creator_id";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TYPE = "group_type";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ICON = "group_icon";
    public static final String GROUP_BRIEF = "group_brief";
    public static final String MEMBER_NUM = "member_num";
    public static final String MEMBER_HASH = "member_hash";
    public static final String CREATION_TIME = "creation_time";
    public static final String TOP_TIME = "top_time";
    public static final String AP_GROUP_TYPE = "ap_group_type";
    public static final String AP_GROUP_ID = "ap_group_id";
    /**
     * MAP_TYPE pairs with the mapType field declared just below.
     */
    public static final String MAP_TYPE = "map_type";
    // 地图类型
    private int mapType;
    // 该群是否已删除
    private boolean isDeleted;

    private String ownerId;

    private String creatorId;

    private String groupId;

    private int groupType;

    private String groupName;

    /**
     * iconUrl is written to GROUP_ICON, and brief is written to GROUP_BRIEF.
     */
    private String iconUrl;

    private String brief;

    private int memberNum;

    /**
     * memberHash is written as it is.
     */
    private String memberHash;

    private Date creationTime;

    /**
     * topTime is a raw long, and it is 0 unless set.
     */
    private long topTime;

    /**
     * apGroupType and apGroupId are written to their own pair of columns.
     */
    private int apGroupType;

    private String apGroupId;

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // No string field is converted, so any null string field is stored as SQL NULL.
        contentValues.put(OWNER_ID, ownerId);
        contentValues.put(CREATOR_ID, creatorId);
        contentValues.put(GROUP_ID, groupId);
        contentValues.put(GROUP_TYPE, groupType);
        contentValues.put(GROUP_NAME, groupName);
        contentValues.put(GROUP_ICON, iconUrl);
        contentValues.put(GROUP_BRIEF, brief);
        contentValues.put(MEMBER_NUM, memberNum);
        contentValues.put(MEMBER_HASH, memberHash);
        // A null creationTime is replaced with the current time, formatted by
        // DateUtils.date2StringBySecond. Two conversions of the same object a few seconds apart
        // can therefore store different creation times.
        Date date = creationTime;
        if (date == null) {
            date = new Date();
        }
        contentValues.put(CREATION_TIME, DateUtils.date2StringBySecond(date));
        contentValues.put(TOP_TIME, topTime);
        contentValues.put(AP_GROUP_TYPE, apGroupType);
        contentValues.put(AP_GROUP_ID, apGroupId);
        contentValues.put(MAP_TYPE, mapType);

        return contentValues;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getMemberHash() {
        return memberHash;
    }

    public void setMemberHash(String memberHash) {
        this.memberHash = memberHash;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getApGroupType() {
        return apGroupType;
    }

    public void setApGroupType(int apGroupType) {
        this.apGroupType = apGroupType;
    }

    public String getApGroupId() {
        return apGroupId;
    }

    public void setApGroupId(String apGroupId) {
        this.apGroupId = apGroupId;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
