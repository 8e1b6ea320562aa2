/*
 * Lets the user pick a meeting host (one person) or attendees (people and groups) from a sectioned
 * list with a search row, the user's own groups and schools. The chosen users go back under the
 * caller's result key. The nested presenter loads the groups and schools, and buildSections turns
 * them into rows, holding back groups past the first three for a "more" row. Results from the
 * search and school pages, under two request codes, either finish this page at once or only update
 * the selection. Confirming first expands the selected groups into users, then merges them and
 * finishes.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.meeting.contact.model.GroupDetailModel;
import net.quatenex.netstudy.phone.business.meeting.contact.model.GroupModel;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupDetailEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupSectionEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.adapter.GroupAdapter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * 选择主持人（单选）或参与人员（多选）的入口：搜索、我的分组、学校。选中的人员在 resultName 下返回。
 */
public class GroupActivity extends BaseActivity<GroupActivity.GroupPresenter> implements GroupAdapter.GroupSelectedChangeListener {
    /**
     * Keys shared by createIntent and initBundle; changing one of them breaks the other.
     */
    private final static String EXTRA_IS_MULTI_SELECT = "extra_is_multi_select";
    private final static String EXTRA_RESULT_NAME = "extra_result_name";
    /**
     * 分组先显示这么多个，其余的点“更多”再展开。
     */
    static final int GROUP_SHOW_COUNT = 3;
    /**
     * Request codes for the search and school pages; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CODE_SEARCH = 10;
    private static final int REQUEST_CODE_SCHOOL = 11;

    /**
     * These views are found by id in initSpecialViewContainer and initView, so they stay null
     * until those methods run.
     */
    NativeHeaderView mHeaderView;
    RecyclerView mRecyclerView;
    RelativeLayout mRlContainer;
    LinearLayout mLlBottom;
    Button mBtnOk;
    TextView mTvSelected;

    private boolean mIsMultiSelect;
    private String mResultName;
    private GroupAdapter mAdapter;
    /**
     * Non-null only while groups are being expanded; dismissLoading clears it on success and on
     * failure.
     */
    private Dialog mLoadingDialog;

    /**
     * Passes only the mode and the result key. Unlike ContactActivity, no earlier picks are
     * carried in.
     */
    public static Intent createIntent(Context context, boolean isMultiSelect, String resultName) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra(EXTRA_IS_MULTI_SELECT, isMultiSelect);
        intent.putExtra(EXTRA_RESULT_NAME, resultName);
        return intent;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GroupPresenter();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Missing extras leave the page in single-select mode with a null result key.
        if (bundle == null) {
            return;
        }
        mIsMultiSelect = bundle.getBoolean(EXTRA_IS_MULTI_SELECT);
        mResultName = bundle.getString(EXTRA_RESULT_NAME);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_group;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Runs before initView, so the container is looked up here.
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        return mRlContainer;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mHeaderView = (NativeHeaderView) findViewById(R.id.headerView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mTvSelected = (TextView) findViewById(R.id.tv_selected);

        mHeaderView.createBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHeaderView.createTitle(mIsMultiSelect ? "选择参与人员" : "选择主持人");
        mHeaderView.createBottomUnderline();

        mLlBottom.setVisibility(mIsMultiSelect ? View.VISIBLE : View.GONE);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupAdapter();
        mAdapter.setIsMultiSelect(mIsMultiSelect);
        mAdapter.setGroupAdapterListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Runs once with nothing selected, so the button starts disabled and the text shows only
        // the prefix.
        refreshBottom();
    }

    @Override
    protected void initData() {
        // 单选主持人时不能按分组选择
        mPresenter.loadGroups(!mIsMultiSelect);
    }

    /**
     * 把服务器的分组和学校排成列表：搜索行，分组（超过 GROUP_SHOW_COUNT 个时多出的放进 more），学校。
     * 多选时才有分组。
     */
    static List<GroupSectionEntity> buildSections(GroupEntity entity, boolean multiSelect, List<GroupSectionEntity> more) {
        // The search row always comes first, whatever the entity holds.
        List<GroupSectionEntity> data = new ArrayList<>();
        data.add(new GroupSectionEntity(GroupSectionEntity.ITEM_TYPE_SEARCH));
        List<GroupEntity.GroupBean> groups = entity == null ? null : entity.getGroups();
        List<GroupEntity.GroupBean> schools = entity == null ? null : entity.getSchools();
        if (multiSelect) {
            data.add(new GroupSectionEntity("我的分组", R.drawable.kh_phone_icon_meeting_group));
            if (ValidateUtil.isEmpty(groups)) {
                data.add(new GroupSectionEntity(GroupSectionEntity.ITEM_TYPE_EMPTY, "暂无分组"));
            } else {
                for (int i = 0; i < groups.size(); i++) {
                    GroupSectionEntity item = new GroupSectionEntity(GroupSectionEntity.ITEM_TYPE_GROUP, groups.get(i));
                    // For example, five groups put indices 0 to 2 into data and 3 to 4 into more,
                    // followed by one "more" row. Exactly three groups add no "more" row.
                    if (i < GROUP_SHOW_COUNT) {
                        data.add(item);
                    } else {
                        // more is the caller's list and is filled in place. It must start empty,
                        // or the "more" row check below would also count old entries.
                        more.add(item);
                    }
                }
                if (!more.isEmpty()) {
                    data.add(new GroupSectionEntity(GroupSectionEntity.ITEM_TYPE_GROUP_MORE));
                }
            }
        }
        // The school header and its rows appear in both modes. A null entity yields only the
        // search row, the headers and the empty rows.
        data.add(new GroupSectionEntity("学校", R.drawable.kh_phone_icon_meeting_school));
        if (ValidateUtil.isEmpty(schools)) {
            data.add(new GroupSectionEntity(GroupSectionEntity.ITEM_TYPE_EMPTY, "暂无可选人员"));
        } else {
            for (GroupEntity.GroupBean school : schools) {
                data.add(new GroupSectionEntity(GroupSectionEntity.ITEM_TYPE_SCHOOL, school));
            }
        }
        return data;
    }

    void showGroups(GroupEntity entity) {
        List<GroupSectionEntity> more = new ArrayList<>();
        List<GroupSectionEntity> data = buildSections(entity, mIsMultiSelect, more);
        // The held-back groups go to the adapter separately from the visible rows, so it can add
        // them when "more" is tapped.
        mAdapter.setNewData(data, more);
    }

    void onOkClicked() {
        // null means no group is selected. Any non-null array the adapter returns starts an
        // expansion before the result is sent.
        long[] groups = mAdapter.getSelectedGroupArray();
        if (groups != null) {
            mLoadingDialog = ToastUtil.showLoading(this, "加载中...");
            mPresenter.expandGroups(groups);
        } else {
            sendResult(Activity.RESULT_OK);
        }
    }

    /**
     * Merges group members into the selected users, skipping anyone already present by
     * UserEntity's equals. It then returns RESULT_OK even if the groups held no users.
     */
    void groupUsersLoaded(List<UserEntity> list) {
        dismissLoading();
        if (!ValidateUtil.isEmpty(list)) {
            for (UserEntity user : list) {
                if (!mAdapter.getSelectedUsers().contains(user)) {
                    mAdapter.getSelectedUsers().add(user);
                }
            }
        }
        sendResult(Activity.RESULT_OK);
    }

    /**
     * The page stays open with its picks, so confirm can be tried again.
     */
    void groupUsersFailed(String message) {
        dismissLoading();
        ToastUtil.showFail(this, message);
    }

    /**
     * The reference is cleared whether or not the dialog was showing, so no old dialog outlives a
     * callback.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * Same rule as ContactActivity, but the group count comes from the adapter's current
     * selection. For example, 0 users and 2 groups show 已选：2个群组 and enable confirm.
     */
    private void refreshBottom() {
        int userSize = mAdapter.getSelectedUsers().size();
        int groupSize = mAdapter.getSelectedGroups().size();
        mBtnOk.setEnabled(userSize > 0 || groupSize > 0);
        String selected = "已选：";
        if (userSize > 0) {
            selected += userSize + "人";
        }
        if (userSize > 0 && groupSize > 0) {
            selected += "，";
        }
        if (groupSize > 0) {
            selected += groupSize + "个群组";
        }
        mTvSelected.setText(selected);
    }

    @Override
    public void onGroupSelectedChange() {
        refreshBottom();
    }

    /**
     * 搜索页和学校人员页确定时直接把结果交回调用者；取消时只带回已选人员，留在本页继续选。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SEARCH && requestCode != REQUEST_CODE_SCHOOL) {
            return;
        }
        if (data != null) {
            // Users come back under the fixed key result_name, so the sub-pages must be opened
            // with that resultName for their picks to arrive here. An absent list reaches the
            // adapter as null.
            List<UserEntity> users = data.getParcelableArrayListExtra("result_name");
            mAdapter.overrideSelectedUsers(users);
        }
        // RESULT_OK from a sub-page also finishes this page with the merged picks. Any other code,
        // including a cancel from Back, only refreshes the bar.
        if (resultCode == Activity.RESULT_OK) {
            sendResult(Activity.RESULT_OK);
        } else {
            refreshBottom();
        }
    }

    /**
     * As in ContactActivity, the picks go back even with RESULT_CANCELED.
     */
    private void sendResult(int resultCode) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(mResultName, mAdapter.getSelectedUsers());
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        sendResult(Activity.RESULT_CANCELED);
    }

    /**
     * Loads groups and schools, and expands chosen groups into users.
     */
    static class GroupPresenter extends BasePresenter<BaseContract.View> {
        private final GroupModel mGroupModel;
        private final GroupDetailModel mGroupDetailModel;

        GroupPresenter() {
            // Every callback casts mView to GroupActivity, so this presenter works only while
            // attached to that activity.
            mGroupModel = new GroupModel(new IPresenter<GroupEntity>() {
                @Override
                public void loadDataSuccess(GroupEntity entity) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    ((GroupActivity) mView).showGroups(entity);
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
            mGroupDetailModel = new GroupDetailModel(new IPresenter<GroupDetailEntity>() {
                @Override
                public void loadDataSuccess(GroupDetailEntity entity) {
                    // Skips hideLoading, because the activity's own dialog covers this request and
                    // groupUsersLoaded closes it.
                    if (mView != null) {
                        ((GroupActivity) mView).groupUsersLoaded(entity == null ? null : entity.getGroupUserDtos());
                    }
                }

                @Override
                public void loadDataFailure(boolean showError, String code, String message) {
                    if (mView != null) {
                        ((GroupActivity) mView).groupUsersFailed(message);
                    }
                }

                @Override
                public void loadDataEnd(boolean isEmpty) {
                }
            });
        }

        /**
         * The flag goes to the model, which decides whether groups are included. Loading is shown
         * first and hidden in either callback.
         */
        void loadGroups(boolean notSelectGroup) {
            if (mView == null) {
                return;
            }
            mView.showLoading();
            mGroupModel.getJoinUserSchool(notSelectGroup);
        }

        /**
         * Sends without an attach check. If the view has gone, the callbacks still drop the
         * result.
         */
        void expandGroups(long[] groupIds) {
            mGroupDetailModel.getGroupUser(groupIds);
        }
    }
}
