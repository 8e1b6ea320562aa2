/*
 * Binds search-result rows of UserEntity with the real name and, when enabled, the school name,
 * and keeps its own list of picked users. A click toggles the user in that list. In multi-select
 * mode the clicked row is rebound so its selector drawable shows the new state, and the listener
 * is told of the change. Otherwise the listener is told selection is finished. The mode flags, set
 * before binding, decide how rows are drawn, and the selection can be read live or replaced whole.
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

public class ContactSearchAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private ArrayList<UserEntity> mSelectedUsers = new ArrayList<>();
    private boolean mIsMultiSelect;
    /**
     * When false, the school line is set to GONE, so it takes no space in the row.
     */
    private boolean mNeedSchoolName;
    private OnUserSelectedChangeListener mListener;

    public ContactSearchAdapter() {
        super(R.layout.kh_phone_im_contact_search, null);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        TextView itemTextView = helper.getView(R.id.tv_name);
        TextView schoolTextView = helper.getView(R.id.tv_school_name);

        if (mIsMultiSelect) {
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_selector_choose, 0, 0, 0);
            // Selected state drives the selector drawable. contains uses UserEntity equality, so a
            // user passed in through overrideSelectedUsers shows as checked when it equals the
            // bound item.
            itemTextView.setSelected(mSelectedUsers.contains(item));
        } else {
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        itemTextView.setText(item.getRealname());

        if (mNeedSchoolName) {
            schoolTextView.setVisibility(View.VISIBLE);
            schoolTextView.setText(item.getSchoolName());
        } else {
            schoolTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserEntity userEntity = getItem(position);
        if (userEntity == null) {
            return;
        }

        // Toggle: remove succeeds for a user already selected; otherwise the user is added.
        if (!mSelectedUsers.remove(userEntity)) {
            mSelectedUsers.add(userEntity);
        }

        if (mIsMultiSelect) {
            notifyItemChanged(position);
            if (mListener != null) {
                mListener.onUserSelectedChange();
            }
        } else {
            if (mListener != null) {
                mListener.onUserSelectedFinish();
            }
        }
    }

    /**
     * The flags are read only in convert, so rows already on screen keep their old look until they
     * are rebound.
     */
    public void setIsMultiSelect(boolean isMultiSelect) {
        mIsMultiSelect = isMultiSelect;
    }

    public void setNeedSchoolName(boolean needSchoolName) {
        mNeedSchoolName = needSchoolName;
    }

    public ArrayList<UserEntity> getSelectedUsers() {
        return mSelectedUsers;
    }

    public void overrideSelectedUsers(List<UserEntity> userList) {
        mSelectedUsers.clear();
        if (ValidateUtil.isEmpty(userList)) {
            return;
        }
        mSelectedUsers.addAll(userList);
    }

    public void setOnUserSelectedChangeListener(OnUserSelectedChangeListener listener) {
        mListener = listener;
    }

    public interface OnUserSelectedChangeListener {
        void onUserSelectedChange();

        void onUserSelectedFinish();
    }
}
