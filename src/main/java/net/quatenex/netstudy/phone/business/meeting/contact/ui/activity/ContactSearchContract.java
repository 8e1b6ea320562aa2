package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;

/**
 * MVP contract for searching contacts by name. The presenter searches a school's users (or all
 * schools when the id is 0) and expands selected groups into users.
 */
interface ContactSearchContract {
    interface View extends BaseContract.View {
        void requestDataSuccess(List<UserEntity> list);

        void getGroupUsersSuccess(List<UserEntity> list);

        void getGroupUsersFaild(String message);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(long schoolId, String searchKey);

        void getGroupUsers(long[] groupIds);
    }
}
