/*
 * Pairs the contact screen's view callbacks with its presenter requests. requestData(schoolId)
 * answers through requestDataSuccess, and getGroupUsers(groupIds) answers through
 * getGroupUsersSuccess or through getGroupUsersFaild with a message.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;

interface ContactContract {
    interface View extends BaseContract.View {
        void requestDataSuccess(List<UserEntity> list);

        void getGroupUsersSuccess(List<UserEntity> list);

        void getGroupUsersFaild(String message);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(long schoolId);

        void getGroupUsers(long[] groupIds);
    }
}
