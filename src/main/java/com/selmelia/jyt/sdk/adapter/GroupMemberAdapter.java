/*
 * Renders a flattened contact list that mixes letter separators (SplitMenuDto) with members
 * (GroupMemberMenuDto). getItemViewType sorts each entry into one of the two row kinds, and
 * getView inflates a fresh row on every call. Member rows show name, avatar, an optional tag badge
 * and a divider. In select modes other than 0 and 1 a checkbox mirrors selectedIds, rows in
 * initSelectedIds are locked, and new checks are capped by maxCount. Each selection is reported
 * through SelectMemberCallBack. The adapter only reads selectedIds and never changes it, so the
 * cap check sees the list as the callback's receiver leaves it.
 */
package com.selmelia.jyt.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.GroupMemberMenuDto;
import com.selmelia.jyt.sdk.entity.SplitMenuDto;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录群分组成员列表
 */

public class GroupMemberAdapter extends MBaseAdapter {
    private static final String TAG = "GroupMemberAdapter";
    /**
     * getItemViewType also returns this for an empty list and for null entries, not only for
     * separators.
     */
    private static final int LETTER_TYPE = 0;// 字母类型
    private static final int MEMBER_TYPE = 1;// 人员类型

    private Context context;
    private LayoutInflater mInflater;
    /**
     * A value of 0 or below means no selection cap.
     */
    private int maxCount = 0;
    /**
     * Modes 0 and 1 hide the checkbox and report a row tap as unchecked; any other value shows the
     * checkbox.
     */
    private int selectMode;
    private List<String> selectedIds;
    private List<BaseMenuDto> baseMenuDtoList;
    /**
     * Members listed here are shown with a disabled checkbox and no click handling.
     */
    private List<String> initSelectedIds;

    private SelectMemberCallBack memberCallBack;
    /**
     * Avatar size in pixels, computed once from 36dp in the constructor.
     */
    private int dp36;

    public interface SelectMemberCallBack {
        void selectOneMember(boolean isChecked, GroupMember member);
    }

    public GroupMemberAdapter(Context context, List<BaseMenuDto> baseMenuDtoList,
                              int selectMode, List<String> selectedIds, List<String> initSelectedIds, int maxCount, SelectMemberCallBack memberCallBack) {
        this.context = context;
        this.baseMenuDtoList = baseMenuDtoList;
        this.selectMode = selectMode;
        this.selectedIds = selectedIds;
        this.initSelectedIds = initSelectedIds;
        // Null id lists become empty lists, so the contains and size calls in getView and the
        // click handlers need no null checks.
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList<String>();
        }
        if (this.initSelectedIds == null) {
            this.initSelectedIds = new ArrayList<String>();
        }
        this.maxCount = maxCount;
        this.memberCallBack = memberCallBack;
        this.dp36 = DisplayUtils.getPxByDp(context, 36F);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Changes the mode and rebinds every row, since checkbox visibility and click behaviour depend
     * on it.
     */
    public void notifyDataSetChanged(int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(baseMenuDtoList) ? 0 : baseMenuDtoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (Validators.isEmpty(baseMenuDtoList)){
            return LETTER_TYPE;
        }

        BaseMenuDto baseMenuDto = baseMenuDtoList.get(position);

        if (baseMenuDto == null) {
            return LETTER_TYPE;
        }

        if (baseMenuDto instanceof SplitMenuDto) {
            return LETTER_TYPE;
        } else {
            return MEMBER_TYPE;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SplitHolder splitHolder = null;

        // The list is non-null here, because getCount returns 0 for a null list and getView is
        // then not called.
        BaseMenuDto baseMenuDto = baseMenuDtoList.get(position);
        if (baseMenuDto == null) {
            // A null entry becomes an empty placeholder view.
            return new View(context);
        }

        int type = getItemViewType(position);
        // Each call inflates a new row, so no checkbox state or listener carries over from a
        // recycled view.
        if (type == LETTER_TYPE) {
            splitHolder = new SplitHolder();
            convertView = mInflater.inflate(R.layout.jyt_address_split_letter_item, null);
            splitHolder.tipTv = (TextView) convertView.findViewById(R.id.nameTv);
            // LETTER_TYPE here means a SplitMenuDto, since null entries returned above.
            SplitMenuDto splitMenuDto = (SplitMenuDto) baseMenuDto;
            splitHolder.tipTv.setText(splitMenuDto.getName());
        } else if (type == MEMBER_TYPE) {
            // Any entry that is not a SplitMenuDto is cast as a GroupMemberMenuDto.
            final GroupMember member = ((GroupMemberMenuDto) baseMenuDto).getGroupMember();
            if (member == null) {//防止个别会崩情况
                return new View(context);
            }

            final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.jyt_address_group_member_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.selectCb = (CheckBox) convertView.findViewById(R.id.selectCb);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.subjectTv = (TextView) convertView.findViewById(R.id.subjectTv);
            holder.line = convertView.findViewById(R.id.line);
            final String userId = member.getUserId();

            // The divider is hidden on the last row and before a separator or null entry; for [A,
            // m1, m2, B, m3], m1 shows it while m2 and m3 hide it.
            holder.line.setVisibility(View.VISIBLE);
            if (position == baseMenuDtoList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                BaseMenuDto base = baseMenuDtoList.get(position + 1);
                if (base == null || base instanceof SplitMenuDto) {
                    holder.line.setVisibility(View.GONE);
                }
            }
            String nameStr = member.getName();
            holder.nameTv.setText(nameStr);
            if (selectMode != 0 && selectMode != 1) {
                holder.selectCb.setVisibility(View.VISIBLE);
                holder.selectCb.setChecked(false);

                // Checked exactly when the user id is in selectedIds, so reused ids stay in step
                // across rebinds.
                if (selectedIds.contains(userId)) {
                    holder.selectCb.setChecked(true);
                }

                if (initSelectedIds.contains(userId)) {
                    holder.selectCb.setEnabled(false);
                    holder.selectCb.setOnClickListener(null);
                    holder.layout.setOnClickListener(null);
                } else {
                    holder.selectCb.setEnabled(true);
                    holder.selectCb.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The checkbox has already toggled when this runs, so isChecked is the
                            // new state; with maxCount 3 and three ids selected, a new check is
                            // undone with a toast, while unchecking always passes.
                            boolean hasMax = maxCount > 0 ;
                            CheckBox checkbox = (CheckBox) v;
                            boolean isChecked = checkbox.isChecked();
                            if (hasMax && selectedIds.size() == maxCount && isChecked) {
                                checkbox.setChecked(false);
                                ToastUtils.displayTextShort(context, "选择的人数不能超过" + maxCount + "人");
                                return;
                            }
                            if (memberCallBack != null) {
                                memberCallBack.selectOneMember(isChecked, member);
                            }
                        }
                    });
                    holder.layout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // A row tap goes through the checkbox, so it toggles and runs the same
                            // cap check.
                            holder.selectCb.performClick();
                        }
                    });
                }
            } else {
                holder.selectCb.setVisibility(View.GONE);
                holder.layout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (memberCallBack != null) {
                            // Without checkboxes the tap is always reported as unchecked.
                            memberCallBack.selectOneMember(false, member);
                        }

                    }
                });
            }
            String url = member.getUserIcon();
            int showType = JytEnvConfigs.getInstance().getIconShowType();

            int defaultIcon = R.mipmap.jyt_img_list_user_default;
            // The special id "all" gets the group default avatar instead of the user one.
            if("all".equals(userId)){  // userId 为 all 时使用群组默认头像
                defaultIcon = R.mipmap.jyt_img_default_group;
            }

            UserIconUtils.setUserIconImage(context, holder.iconIv, dp36, showType,url,member.getName(),6,defaultIcon);

            String userTag = member.getUserTag();
            // The badge appears only for a non-empty user tag; otherwise it is hidden.
            if (!Validators.isEmpty(userTag)) {
                holder.subjectTv.setVisibility(View.VISIBLE);
                holder.subjectTv.setBackgroundResource(R.drawable.jyt_bg_master_subject);
                holder.subjectTv.setText(userTag);
                holder.subjectTv.setTextColor(context.getResources().getColor(R.color.jyt_color_head));
            } else {
                holder.subjectTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Member row views; a new holder is created for each bind and is not stored on the view.
     */
    private static class ViewHolder {
        public RelativeLayout layout;
        public CheckBox selectCb;
        public ImageView iconIv;
        public TextView nameTv;
        public TextView subjectTv;
        public View line;
    }

    private static class SplitHolder {
        public TextView tipTv;
    }

}
