/*
 * Drives a sectioned list. Headers carry an icon and a title, and rows are a search entry, groups,
 * a "more" entry, schools or an empty notice, each with its own layout. Tapping a group toggles
 * its id in a selected-group list and notifies the listener. Tapping search or a school opens
 * another contact screen and hands it the selected group ids and selected users. Tapping "more"
 * swaps that row for the extra entries given to setNewData. The group detail button goes through
 * the child-click path. Clicks cast mContext to Activity, so the adapter needs an Activity
 * context.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupSectionEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

public class GroupAdapter extends BaseSectionMultiItemQuickAdapter<GroupSectionEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Selected group ids: checked in convert, toggled by clicks, and returned live by
     * getSelectedGroups.
     */
    private final ArrayList<Long> mSelectedGroups = new ArrayList<>();
    private final ArrayList<UserEntity> mSelectedUsers = new ArrayList<>();
    /**
     * Extra entries held back until the "more" row is tapped. They are set only through the
     * two-argument setNewData.
     */
    private List<GroupSectionEntity> mMoreData;
    private boolean mIsMultiSelect;
    private GroupSelectedChangeListener mListener;

    public GroupAdapter() {
        // The layout passed to super is used for section headers, which convertHead renders. Each
        // addItemType maps a GroupSectionEntity type to its row layout.
        super(R.layout.kh_phone_im_group_title, null);
        addItemType(GroupSectionEntity.ITEM_TYPE_SEARCH, R.layout.kh_phone_im_group_search);
        addItemType(GroupSectionEntity.ITEM_TYPE_GROUP, R.layout.kh_phone_im_group);
        addItemType(GroupSectionEntity.ITEM_TYPE_GROUP_MORE, R.layout.kh_phone_im_group_more);
        addItemType(GroupSectionEntity.ITEM_TYPE_SCHOOL, R.layout.kh_phone_im_group_school);
        addItemType(GroupSectionEntity.ITEM_TYPE_EMPTY, R.layout.kh_phone_im_group_empty);
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * The inherited one-argument setNewData does not touch mMoreData, so passing both lists here
     * keeps the extra entries matched to the shown data.
     */
    public void setNewData(@Nullable List<GroupSectionEntity> data, @Nullable List<GroupSectionEntity> moreData) {
        super.setNewData(data);
        mMoreData = moreData;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, GroupSectionEntity item) {
        ImageView head = helper.getView(R.id.iv_icon);
        head.setImageResource(item.getHeaderDrawableRes());
        TextView titleView = helper.getView(R.id.tv_title);
        titleView.setText(item.header);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, GroupSectionEntity item) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case GroupSectionEntity.ITEM_TYPE_GROUP://分组
                helper.setChecked(R.id.checkBox, mSelectedGroups.contains(item.t.getId()));
                helper.setText(R.id.checkBox, item.t.getGroupName());
                // Shows the member count in a form such as "(12人)" for a user count of 12.
                helper.setText(R.id.tv_person_num, "(" + item.t.getUserNum() + "人)");
                // Registers the detail button so its taps are delivered to onItemChildClick.
                helper.addOnClickListener(R.id.ib_group_detail);
                break;
            case GroupSectionEntity.ITEM_TYPE_SCHOOL://学校
                helper.setText(R.id.tv_school_name, item.t.getName());
                break;
            case GroupSectionEntity.ITEM_TYPE_EMPTY://空
                helper.setText(R.id.tv_empty, item.getEmptyInfo());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GroupSectionEntity item = getItem(position);
        if (item == null) {
            return;
        }
        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
            case GroupSectionEntity.ITEM_TYPE_SEARCH://搜索
                // Passes the current mode, the selected group ids (null when none) and the
                // selected users to the search screen. Request code 10 sets its result apart from
                // the school screen's 11.
                PhonePageUtil.startContactSearchActivity((Activity) mContext, mIsMultiSelect, 0, null, getSelectedGroupArray(), mSelectedUsers, "result_name", 10);
                break;
            case GroupSectionEntity.ITEM_TYPE_GROUP://分组
                // remove returns false for an unselected id, so this one step toggles the group.
                if (!mSelectedGroups.remove(item.t.getId())) {
                    mSelectedGroups.add(item.t.getId());
                }
                notifyItemChanged(position);
                if (mListener != null) {
                    mListener.onGroupSelectedChange();
                }
                break;
            case GroupSectionEntity.ITEM_TYPE_GROUP_MORE://更多
                // The "more" row is removed first so the extra entries take its position. After
                // one tap the row is gone.
                remove(position);
                addData(position, mMoreData);
                break;
            case GroupSectionEntity.ITEM_TYPE_SCHOOL://学校
                PhonePageUtil.startContactActivity((Activity) mContext, mIsMultiSelect, item.t.getId(), item.t.getName(), getSelectedGroupArray(), mSelectedUsers, "result_name", 11);
                break;
            default://非点击区域
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GroupSectionEntity item = getItem(position);
        if (item == null) {
            return;
        }

        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
            case GroupSectionEntity.ITEM_TYPE_GROUP://分组
                int id = view.getId();
                if (id == R.id.ib_group_detail) {
                    PhonePageUtil.startGroupDetailActivity(mContext, item.t.getGroupName(), item.t.getId());
                }
                break;
            default:
                break;
        }
    }

    public void setIsMultiSelect(boolean isMultiSelect) {
        mIsMultiSelect = isMultiSelect;
    }

    public ArrayList<Long> getSelectedGroups() {
        return mSelectedGroups;
    }

    /**
     * Unboxes the selection into a primitive array for the screen launches; for example, ids [3,
     * 7] become {3, 7}. With no selection it returns null, not an empty array.
     */
    public long[] getSelectedGroupArray() {
        int size = mSelectedGroups.size();
        if (size <= 0) {
            return null;
        }
        long[] selectGroupIds = new long[size];
        for (int i = 0; i < size; i++) {
            selectGroupIds[i] = mSelectedGroups.get(i);
        }
        return selectGroupIds;
    }

    public ArrayList<UserEntity> getSelectedUsers() {
        return mSelectedUsers;
    }

    /**
     * The list is cleared first, so an input that ValidateUtil.isEmpty rejects leaves no users
     * selected.
     */
    public void overrideSelectedUsers(List<UserEntity> userList) {
        mSelectedUsers.clear();
        if (ValidateUtil.isEmpty(userList)) {
            return;
        }
        mSelectedUsers.addAll(userList);
    }

    public void setGroupAdapterListener(GroupSelectedChangeListener listener) {
        mListener = listener;
    }

    public interface GroupSelectedChangeListener {
        void onGroupSelectedChange();
    }
}
