/*
 * Fills a grid with member avatars followed by an optional add button and an optional remove
 * button, and reports which cell was tapped through OnItemClickListener. getCount and getView
 * share one layout: member cells come first, then the add cell if canAdd is set, then the remove
 * cell if canMinus is set. notifyDataSetChanged(list, canAdd, canMinus) replaces the list and both
 * flags together before it redraws, so the count and the cell layout always match.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

public class GroupMemberIconAdapter extends MBaseAdapter {
    private Context                  context;
    private List<GroupMember>        groupMemberList;
    private boolean                  canAdd             = false;
    private boolean                  canMinus           = false;
    private OnItemClickListener onItemClickListener;

    private LayoutInflater           mInflater;

    /**
     * Avatar size in pixels, converted once from 50dp in the constructor.
     */
    private int                      dp50;

    public GroupMemberIconAdapter(Context context, List<GroupMember> groupMemberList,
                                  boolean canAdd, boolean canMinus,
                                  OnItemClickListener onItemClickListener) {
        this.context = context;
        this.groupMemberList = groupMemberList;
        this.canAdd = canAdd;
        this.canMinus = canMinus;
        this.onItemClickListener = onItemClickListener;

        dp50 = DisplayUtils.getPxByDp(context, 50);

        mInflater = LayoutInflater.from(context);
    }

    public void notifyDataSetChanged(List<GroupMember> groupMemberList, boolean canAdd, boolean canMinus) {
        this.groupMemberList = groupMemberList;
        this.canAdd = canAdd;
        this.canMinus = canMinus;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int result = 0;

        // When Validators reports the list empty, the grid has no cells at all, even with canAdd
        // or canMinus set, so no add button appears.
        if (Validators.isEmpty(groupMemberList)) {
            return result;
        }

        // Example: 3 members with canAdd and canMinus both true give 5 cells; positions 0 to 2 are
        // avatars, 3 is add and 4 is remove.
        result = groupMemberList.size();
        if (canAdd) {
            result++;
        }
        if (canMinus) {
            result++;
        }

        return result;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jyt_gridview_member_icon, null);

            holder = new AlbumViewHolder();

            holder.memberItemLayout = (RelativeLayout) convertView.findViewById(R.id.member_item_Layout);
            holder.image = (ImageView) convertView.findViewById(R.id.member_item_photo);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // Clears any click listener on a recycled cell's layout; taps are handled by the listener
        // that each branch below sets on the image.
        holder.memberItemLayout.setOnClickListener(null);

        int memberSize = groupMemberList.size();
        if (position < memberSize) {
            setUserIcon(holder, position);
        }
        else if(position == memberSize) {
            if (canAdd) {
                setAddBtn(holder, position);
            } else if (canMinus) {
                setMinusBtn(holder, position);
            }
        }
        else {
            setMinusBtn(holder, position);
        }

        return convertView;
    }

    private void setUserIcon(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        GroupMember member = groupMemberList.get(position);

        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultDrawableId = R.mipmap.jyt_img_list_user_default;
        UserIconUtils.setUserIconImage(context, holder.image, dp50, iconShowType, member.getUserIcon(), member.getName(), 6, defaultDrawableId);

        // Reports (false, false, position); position indexes groupMemberList directly because
        // member cells come first.
        holder.image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(false, false, position);
                }
            }
        });
    }

    private void setAddBtn(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        holder.image.setImageResource(R.drawable.jyt_btn_cor_plus);
        // Reports (true, false, position); here position equals the member count, so it is not a
        // list index.
        holder.image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(true, false, position);
                }
            }
        });
    }

    private void setMinusBtn(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        holder.image.setImageResource(R.drawable.jyt_btn_cor_minus);
        // Reports (false, true, position); position is memberSize or memberSize + 1, depending on
        // whether an add cell comes first, so it does not index the list.
        holder.image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(false, true, position);
                }
            }
        });

    }

    private static class AlbumViewHolder {
        RelativeLayout memberItemLayout;
        ImageView      image;
    }

    /**
     * For a button cell exactly one of clickAdd and clickMinus is true; both false means the
     * member avatar at position.
     */
    public interface OnItemClickListener {
        public void onItemClick(boolean clickAdd, boolean clickMinus, int position);
    }
}
