/*
 * Binds group members to rows that show an avatar, a name and one action button, and passes the
 * member whose button was tapped to a Callback. The list is held by reference and replaced through
 * notifyDataSetChanged(List), which also redraws; getCount treats a null list as empty. The button
 * label depends only on businessType, and each tap goes through NoDoubleClickListener before it
 * reaches the callback.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

public class ForbidMemberAdapter extends BaseAdapter {

    private Context           context;
    private int               businessType;
    private List<GroupMember> memberList;

    private LayoutInflater    mInflater;

    /**
     * Avatar size in pixels, converted once from 36dp in the constructor so getView does not
     * repeat the conversion for every row.
     */
    private int               dp36;

    private Callback          callback;

    public ForbidMemberAdapter(Context context, int businessType, List<GroupMember> memberList,
                                String classId, String groupId,
                                Callback callback){
        this.context = context;
        this.businessType = businessType;
        this.memberList = memberList;
        this.callback = callback;

        mInflater = LayoutInflater.from(context);

        dp36 = DisplayUtils.getPxByDp(context, 36);
    }

    @Override
    public int getCount() {
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not stay with a member when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated once and its three child views are cached in a ViewHolder on the
        // tag; a recycled view reuses that holder, so findViewById runs only when a row is first
        // created.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.jyt_group_forbid_item, null);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.clickButton = (TextView) convertView.findViewById(R.id.click_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupMember groupMember = memberList.get(position);
        if (groupMember == null) {
            return convertView;
        }
        holder.nameTv.setText(groupMember.getName());
        String userIcon = groupMember.getUserIcon();
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultDrawableId = R.mipmap.jyt_img_list_user_default;
        UserIconUtils.setUserIconImage(context, holder.iconIv, dp36, iconShowType, userIcon,
                groupMember.getName(), 2, defaultDrawableId);

        // Business type 5 labels the button "移除", and every other value labels it "解除"; the click
        // does the same either way.
        if (5 == businessType) {
            holder.clickButton.setText("移除");
        } else {
            holder.clickButton.setText("解除");
        }
        // Each bind sets a new listener that replaces the one from the view's previous position,
        // so a recycled row reports the member now shown at this position.
        holder.clickButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (callback != null) {
                    callback.itemSelect(groupMember);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the held list, which may be null and then gives zero rows, and calls the inherited
     * no-argument notifyDataSetChanged to redraw.
     */
    public void notifyDataSetChanged(List<GroupMember> memberList) {
        this.memberList = memberList;
        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView  iconIv;
        TextView nameTv;
        TextView clickButton;
    }

    /**
     * Receives the member whose button was tapped; with a null callback the button does nothing.
     */
    public interface Callback {

        public void itemSelect(GroupMember groupMember);
    }
}
