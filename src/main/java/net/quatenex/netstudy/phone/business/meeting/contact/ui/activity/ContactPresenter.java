/*
 * Forwards the contact screen's two requests to models and relays their callbacks to the attached
 * view. requestData shows loading and asks ContactModel for a school's users; both its success and
 * failure callbacks hide loading before they report. getGroupUsers asks GroupDetailModel for the
 * members of the given groups and reports either the user list or the failure message, without
 * changing the loading state. Every entry point and callback returns early when no view is
 * attached, so replies that arrive after the view detaches are dropped.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.meeting.contact.model.ContactModel;
import net.quatenex.netstudy.phone.business.meeting.contact.model.GroupDetailModel;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.ContactEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupDetailEntity;

class ContactPresenter extends BasePresenter<ContactContract.View> implements ContactContract.Presenter {
    private final ContactModel mModel;
    private final GroupDetailModel mGroupDetailModel;

    public ContactPresenter() {
        mModel = new ContactModel(new IPresenter<ContactEntity>() {
            @Override
            public void loadDataSuccess(ContactEntity t) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                // A null entity reaches the view as a null list, so requestDataSuccess must accept
                // null.
                mView.requestDataSuccess(t == null ? null : t.getUser());
            }

            @Override
            public void loadDataFailure(boolean isShowForbidden, String loadResCode, String loadResMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                // Loading is hidden on failure too, so the indicator never stays up after a failed
                // load.
                mView.showFaild(isShowForbidden, loadResCode, loadResMsg);
            }

            @Override
            public void loadDataEnd(boolean isFirstPage) {

            }
        });
        mGroupDetailModel = new GroupDetailModel(new IPresenter<GroupDetailEntity>() {
            @Override
            public void loadDataSuccess(GroupDetailEntity t) {
                if (mView == null) {
                    return;
                }
                // Passes the group's user list, or null when the entity is null.
                mView.getGroupUsersSuccess(t == null ? null : t.getGroupUserDtos());
            }

            @Override
            public void loadDataFailure(boolean isShowForbidden, String loadResCode, String loadResMsg) {
                if (mView == null) {
                    return;
                }
                // Only the message reaches the view; the forbidden flag and the result code are
                // dropped.
                mView.getGroupUsersFaild(loadResMsg);
            }

            @Override
            public void loadDataEnd(boolean isFirstPage) {

            }
        });
    }

    @Override
    public void requestData(long schoolId) {
        if (mView == null) {
            return;
        }

        mView.showLoading();
        mModel.loadData(schoolId, null);
    }

    @Override
    public void getGroupUsers(long[] groupIds) {
        if (mView == null) {
            return;
        }

        // Unlike requestData, this call shows no loading state.
        mGroupDetailModel.getGroupUser(groupIds);
    }
}
