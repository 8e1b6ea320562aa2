/*
 * Shows the members of one group as a read-only list. createIntent packs the group name and id
 * into extras, initBundle reads them back, initView builds the header and the list adapter, and
 * initData asks the nested presenter to load the group. The presenter shows a loading state and
 * calls GroupDetailModel with the id. The model's callbacks either pass the group's user list to
 * showUsers or show the base error view. Both callbacks do nothing once the view has been detached
 * (mView is null).
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.meeting.contact.model.GroupDetailModel;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupDetailEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.adapter.GroupDetailAdapter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * 某个分组的成员（只读）。标题为分组名称。
 */
public class GroupDetailActivity extends BaseActivity<GroupDetailActivity.GroupDetailPresenter> {
    private final static String EXTRA_GROUP_NAME = "extra_group_name";
    private final static String EXTRA_GROUP_ID = "extra_group_id";

    private String mGroupName;
    private long mGroupId;
    private RelativeLayout mRlContainer;
    private GroupDetailAdapter mAdapter;

    /**
     * The extra keys must match the ones initBundle reads. The id is stored as a long, so getLong
     * returns it unchanged; an intent without the id reads back as 0.
     */
    public static Intent createIntent(Context context, String groupName, long groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GroupDetailPresenter();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without a bundle, mGroupName stays null, so the header falls back to the default title.
        // mGroupId stays 0, and initData still passes that 0 to load.
        if (bundle == null) {
            return;
        }
        mGroupName = bundle.getString(EXTRA_GROUP_NAME);
        mGroupId = bundle.getLong(EXTRA_GROUP_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_group_detail;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Runs before initView, so the container is looked up here.
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        return mRlContainer;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        NativeHeaderView headerView = (NativeHeaderView) findViewById(R.id.headerView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        headerView.createBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null, empty or blank group name gives the fixed default title instead of an empty
        // header.
        headerView.createTitle(ValidateUtil.isBlank(mGroupName) ? "分组成员" : mGroupName);
        headerView.createBottomUnderline();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupDetailAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mPresenter.load(mGroupId);
    }

    /**
     * Null and empty lists are treated alike: the empty-state view is attached before setNewData,
     * so the adapter has something to show when there are no rows. For example, a success callback
     * whose entity is null arrives here as a null list and ends on the empty view.
     */
    void showUsers(List<UserEntity> users) {
        if (ValidateUtil.isEmpty(users)) {
            SpecialView v = new SpecialView(this);
            v.showEmpty(R.drawable.kh_phone_img_empty_group, "该分组暂无成员", null, null);
            mAdapter.setEmptyView(v);
        }
        mAdapter.setNewData(users);
    }

    /**
     * The model's success callback casts mView to GroupDetailActivity to call showUsers, so this
     * presenter only works when attached to that activity.
     */
    static class GroupDetailPresenter extends BasePresenter<BaseContract.View> {
        private final GroupDetailModel mModel;

        GroupDetailPresenter() {
            mModel = new GroupDetailModel(new IPresenter<GroupDetailEntity>() {
                @Override
                public void loadDataSuccess(GroupDetailEntity entity) {
                    // The response can arrive after the view has been detached, so every UI call
                    // is skipped in that case.
                    if (mView == null) {
                        return;
                    }
                    // The loading state is cleared first, whatever the payload is. A null entity
                    // becomes a null list, which showUsers renders as the empty state.
                    mView.hideLoading();
                    ((GroupDetailActivity) mView).showUsers(entity == null ? null : entity.getGroupUserDtos());
                }

                @Override
                public void loadDataFailure(boolean showError, String code, String message) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    mView.showFaild(showError, code, message);
                }

                @Override
                public void loadDataEnd(boolean isEmpty) {
                }
            });
        }

        void load(long groupId) {
            // Without an attached view, no request is made and no loading state is shown.
            if (mView == null) {
                return;
            }
            mView.showLoading();
            // The model takes an array of group ids, so the single id is wrapped in a one-element
            // array.
            mModel.getGroupUser(new long[]{groupId});
        }
    }
}
