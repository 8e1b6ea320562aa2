/*
 * Shows address-book entries in a RecyclerView, with one row per entry. onCreateViewHolder
 * inflates the single row layout for every view type and caches its text views in the holder.
 * onBindViewHolder copies each entry's type name, book name, owning book, owner name and tag into
 * those views.
 */
package com.selmelia.jyt.sdk.adapter.address;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.AddressBook;

import java.util.List;

public class JytUserDetailAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, not copied, and a null list is shown as zero rows.
     */
    private List<AddressBook> userList;
    private LayoutInflater mInflater;

    public JytUserDetailAddressListAdapter(Context context, List<AddressBook> userList) {
        this.context = context;
        this.userList = userList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        AddressBook userInfo = userList.get(position);
        // For a null entry the recycled holder keeps the text from whatever it last bound.
        if (userInfo == null) {
            return;
        }
        mHolder.orgTitle.setText(userInfo.getAddressTypeName());
        mHolder.orgName.setText(userInfo.getBookName());
        mHolder.bumenName.setText(userInfo.getOwnedBookName());
        mHolder.name.setText(userInfo.getOwnedUserName());
        mHolder.tagText.setText(userInfo.getOwnedUserTag());
        // The tag view is hidden when the owner tag is empty and set back to visible otherwise,
        // because holders are reused across entries.
        if (Validators.isEmpty(userInfo.getOwnedUserTag())) {
            mHolder.tagText.setVisibility(View.GONE);
        } else {
            mHolder.tagText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every viewType reaches the default branch, so all rows share one layout.
        switch (viewType) {
            default:
                view = mInflater.inflate(R.layout.jyt_address_user_detail_item, parent, false);
                return new ViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView orgName;
        TextView bumenName;
        TextView tagText;
        TextView orgTitle;

        public ViewHolder(View view) {
            super(view);
            orgName = (TextView) view.findViewById(R.id.orgName);
            bumenName = (TextView) view.findViewById(R.id.bumenName);
            name = (TextView) view.findViewById(R.id.name);
            tagText = (TextView) view.findViewById(R.id.tagText);
            orgTitle = (TextView) view.findViewById(R.id.orgTitle);
        }
    }
}
