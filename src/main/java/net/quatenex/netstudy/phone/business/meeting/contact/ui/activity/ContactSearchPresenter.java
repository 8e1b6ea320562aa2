/*
 * Runs two requests for the search page: a name search through ContactModel and a group expansion
 * through GroupDetailModel, each with its own callback built in the constructor. Each callback
 * first checks that a view is still attached, so results that arrive after detach are dropped. The
 * search shows and hides the view's loading state and sends failures to the view's general error
 * display. The group expansion leaves loading to the view and reports only the message.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.meeting.contact.model.ContactModel;
import net.quatenex.netstudy.phone.business.meeting.contact.model.GroupDetailModel;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.ContactEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupDetailEntity;

/**
 * Searches users by name and expands group ids into their users, forwarding results to whichever
 * view is attached.
 */
class ContactSearchPresenter extends BasePresenter<ContactSearchContract.View> implements ContactSearchContract.Presenter {

    private final ContactModel mModel;
    private final GroupDetailModel mGroupDetailModel;

    public ContactSearchPresenter() {
        mModel = new ContactModel(new IPresenter<ContactEntity>() {
            @Override
            public void loadDataSuccess(ContactEntity t) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                // A null entity is passed on as a null list rather than being skipped.
                mView.requestDataSuccess(t == null ? null : t.getUser());
            }

            @Override
            public void loadDataFailure(boolean isShowForbidden, String loadResCode, String loadResMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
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
                mView.getGroupUsersSuccess(t == null ? null : t.getGroupUserDtos());
            }

            @Override
            public void loadDataFailure(boolean isShowForbidden, String loadResCode, String loadResMsg) {
                if (mView == null) {
                    return;
                }
                mView.getGroupUsersFaild(loadResMsg);
            }

            @Override
            public void loadDataEnd(boolean isFirstPage) {
            }
        });
    }

    /**
     * A blank key searches nothing; the view is not touched.
     */
    @Override
    public void requestData(long schoolId, String searchKey) {
        if (mView == null || searchKey == null || searchKey.trim().length() == 0) {
            return;
        }
        mView.showLoading();
        // The trimmed key is what gets sent, so "  li " searches for "li".
        mModel.loadData(schoolId, searchKey.trim());
    }

    @Override
    public void getGroupUsers(long[] groupIds) {
        // Unlike the search, this sets no loading state, so the caller must show and close its own
        // indicator.
        if (mView == null) {
            return;
        }
        mGroupDetailModel.getGroupUser(groupIds);
    }
}
