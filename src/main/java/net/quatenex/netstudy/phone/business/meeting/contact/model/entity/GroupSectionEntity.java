/*
 * Models one row of a sectioned contact group list that has several row types. A row is either a
 * section header with a title and drawable, or a content row tagged with one of the ITEM_TYPE
 * constants. Content rows carry a GroupBean payload or, for the empty state, a message string.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model.entity;

import android.support.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

/**
 * 通讯录分组列表实体类
 */

public class GroupSectionEntity extends SectionMultiEntity<GroupEntity.GroupBean> {

    public static final int ITEM_TYPE_SEARCH = 1;
    public static final int ITEM_TYPE_GROUP = 2;
    public static final int ITEM_TYPE_GROUP_MORE = 3;
    public static final int ITEM_TYPE_SCHOOL = 4;
    public static final int ITEM_TYPE_EMPTY = 5;

    private int headerDrawableRes;
    private int itemType;

    private String emptyInfo;

    /**
     * Header row: itemType stays 0, so headers are told apart by the header flag passed to the
     * superclass, not by the ITEM_TYPE constants.
     */
    public GroupSectionEntity(String header, @DrawableRes  int headerDrawableRes) {
        super(true, header);
        this.headerDrawableRes = headerDrawableRes;
    }

    public GroupSectionEntity(int itemType, GroupEntity.GroupBean groupBean) {
        super(groupBean);
        this.itemType = itemType;
    }

    /**
     * Row with no group payload that carries text to display, such as the message for an
     * ITEM_TYPE_EMPTY row.
     */
    public GroupSectionEntity(int itemType, String emptyInfo) {
        super(null);
        this.itemType = itemType;
        this.emptyInfo = emptyInfo;
    }

    public GroupSectionEntity(int itemType) {
        super(null);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getHeaderDrawableRes() {
        return headerDrawableRes;
    }

    public String getEmptyInfo() {
        return emptyInfo;
    }
}
