/*
 * Shows a group's silenced members in a RecyclerView, followed by one trailing add entry.
 * getItemCount reserves the extra slot, getItemViewType marks the last position as that add entry,
 * and onCreateViewHolder inflates a separate layout and holder type for each of the two view
 * types.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.GroupMember;

import java.util.List;

/**
 * 禁言成员
 */
public class SilenceMemberAdapter extends RecyclerView.Adapter<SilenceMemberAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor, so later changes to the caller's list change the
     * item count.
     */
    private List<GroupMember> silenceMember;

    private static final int MEMBER_ITEM = 0;

    private static final int ADD_ITEM = 1;

    public SilenceMemberAdapter(List<GroupMember> silenceMember) {
        this.silenceMember = silenceMember;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isAdd = viewType == ADD_ITEM;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                isAdd ? R.layout.jyt_silence_add_item : R.layout.jyt_silence_member_item, parent, false);
        return isAdd ? new AddHolder(view) : new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // An empty list still yields one item, the add entry, and three members give 4 items.
        return !Validators.isEmpty(silenceMember) ? silenceMember.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three members, positions 0 to 2 are members and position 3 is the add entry.
        return position == getItemCount() - 1 ? ADD_ITEM : MEMBER_ITEM;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRl;
        ViewHolder(View view){
            super(view);
            itemRl = view.findViewById(R.id.itemRl);
        }
    }

    static class MemberHolder extends ViewHolder {
        public MemberHolder(View view) {
            super(view);
        }
    }

    static class AddHolder extends ViewHolder {
        public AddHolder(View view) {
            super(view);
        }
    }
}
