/*
 * Binds UserEntity rows that show each user's real name, and keeps a list of the users picked. A
 * click toggles the user in that list. In multi-select mode, rows show a selector drawable whose
 * selected state follows the list, and the listener hears each change. In single-select mode, the
 * listener is told selection is finished right after the toggle. Callers read the selection live
 * or replace it as a whole.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;

public class ContactAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Live selection, matched by UserEntity equality. getSelectedUsers returns this same list
     * without copying, so changes made by callers show up in the next bind.
     */
    private ArrayList<UserEntity> mSelectedUsers = new ArrayList<>();
    private boolean mIsMultiSelect;
    private UserSelectedChangeListener mListener;

    public ContactAdapter() {
        super(R.layout.kh_phone_im_contact, null);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        TextView itemTextView = helper.getView(R.id.tv_name);

        // The mode is read only at bind time, so setIsMultiSelect affects rows bound after it is
        // called.
        if (mIsMultiSelect) {
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_selector_choose, 0, 0, 0);
            itemTextView.setSelected(mSelectedUsers.contains(item));
        } else {
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        itemTextView.setText(item.getRealname());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserEntity userEntity = getItem(position);
        if (userEntity == null) {
            return;
        }

        // remove returns false when the user was not selected, so this one step toggles the user
        // in or out. It runs in both modes.
        if (!mSelectedUsers.remove(userEntity)) {
            mSelectedUsers.add(userEntity);
        }

        if (mIsMultiSelect) {
            notifyItemChanged(position + 1);
            if (mListener != null) {
                mListener.onUserSelectedChange();
            }
        } else {
            if (mListener != null) {
                mListener.onUserSelectedFinish();
            }
        }
    }

    public void setIsMultiSelect(boolean isMultiSelect) {
        mIsMultiSelect = isMultiSelect;
    }

    public ArrayList<UserEntity> getSelectedUsers() {
        return mSelectedUsers;
    }

    public void overrideSelectedUsers(List<UserEntity> userList) {
        mSelectedUsers.clear();
        // The list is cleared before the check, so an input that ValidateUtil.isEmpty rejects
        // leaves nothing selected instead of keeping the old selection.
        if (ValidateUtil.isEmpty(userList)) {
            return;
        }
        mSelectedUsers.addAll(userList);
    }

    public void setOnUserSelectedChangeListener(UserSelectedChangeListener listener) {
        mListener = listener;
    }

    public interface UserSelectedChangeListener {
        void onUserSelectedChange();

        void onUserSelectedFinish();
    }
}
