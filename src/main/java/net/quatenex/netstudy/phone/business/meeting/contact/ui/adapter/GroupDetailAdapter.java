/*
 * Lists the members of a group by binding each UserEntity's real name into one text view per row.
 * It has no selection or click handling of its own.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;

public class GroupDetailAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    public GroupDetailAdapter() {
        super(R.layout.kh_phone_im_group_detail, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        helper.setText(R.id.tv_group_name, item.getRealname());
    }
}
