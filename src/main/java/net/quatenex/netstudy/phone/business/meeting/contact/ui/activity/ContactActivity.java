/*
 * Shows one school's users sorted into letter sections, lets the user pick one person or several,
 * and returns the picks under a key the caller chooses. createIntent packs the mode, the school,
 * the groups already chosen and the users already chosen; initBundle copies them into fields that
 * initView and initData use. requestDataSuccess sorts the users and feeds the index bar, and a
 * touch on that bar scrolls to the first user with the touched letter. Confirming first expands
 * any preselected groups into users through the presenter, and only then does sendResult finish
 * the page.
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

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.widget.IndexBar;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.adapter.ContactAdapter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * 主持人/参与人员选择：某个学校的全部人员，按姓名拼音首字母排列，右侧字母条可快速定位。
 */
public class ContactActivity extends BaseActivity<ContactPresenter> implements ContactContract.View, ContactAdapter.UserSelectedChangeListener {
    /**
     * Extra keys written by createIntent and read back by initBundle.
     */
    private final static String EXTRA_IS_MULTI_SELECT = "extra_is_multi_select";
    private final static String EXTRA_SCHOOL_ID = "extra_school_id";
    private final static String EXTRA_SCHOOL_NAME = "extra_school_name";
    private final static String EXTRA_SELECTED_GROUPS = "extra_selected_groups";
    private final static String EXTRA_SELECTED_USERS = "extra_selected_users";
    private final static String EXTRA_RESULT_NAME = "extra_result_name";
    /**
     * 没有拼音首字母（或首字母不是英文字母）的人员归入此组，排在最后。
     */
    static final String OTHER_LETTER = "#";

    @BindView(R2.id.headerView)
    NativeHeaderView mHeaderView;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.indexBar)
    IndexBar mIndexBar;
    @BindView(R2.id.rl_container)
    RelativeLayout mRlContainer;
    @BindView(R2.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R2.id.btn_ok)
    Button mBtnOk;
    @BindView(R2.id.tv_selected)
    TextView mTvSelected;

    private boolean mIsMultiSelect;
    private long mSchoolId;
    private String mSchoolName;
    /**
     * Group ids chosen on the earlier page. This page only counts them for the bottom bar and
     * expands them into users on confirm; they never appear in this list.
     */
    private long[] mSelectedGroups;
    private ArrayList<UserEntity> mSelectedUsers;
    /**
     * Key chosen by the caller; sendResult stores the selected users under it.
     */
    private String mResultName;

    /**
     * Set only while a group expansion is running; both group callbacks dismiss it and set it to
     * null.
     */
    private Dialog mLoadingDialog;
    private ContactAdapter mAdapter;
    /**
     * Kept as a field because scrollToLetter needs scrollToPositionWithOffset, which
     * LinearLayoutManager has and RecyclerView does not.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Packs the arguments under the keys that initBundle reads back. selectedUsers goes in as a
     * parcelable list, so each UserEntity must be Parcelable. A null selectedGroups later counts
     * as zero groups.
     */
    public static Intent createIntent(Context context, boolean isMultiSelect, long schoolId, String schoolName, long[] selectedGroups, ArrayList<UserEntity> selectedUsers, String resultName) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra(EXTRA_IS_MULTI_SELECT, isMultiSelect);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        intent.putExtra(EXTRA_SCHOOL_NAME, schoolName);
        intent.putExtra(EXTRA_SELECTED_GROUPS, selectedGroups);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_USERS, selectedUsers);
        intent.putExtra(EXTRA_RESULT_NAME, resultName);
        return intent;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ContactPresenter();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without extras, every field keeps its default: single-select mode, school id 0, and null
        // names and lists.
        if (bundle == null) {
            return;
        }
        mIsMultiSelect = bundle.getBoolean(EXTRA_IS_MULTI_SELECT);
        mSchoolId = bundle.getLong(EXTRA_SCHOOL_ID);
        mSchoolName = bundle.getString(EXTRA_SCHOOL_NAME);
        mSelectedGroups = bundle.getLongArray(EXTRA_SELECTED_GROUPS);
        mSelectedUsers = bundle.getParcelableArrayList(EXTRA_SELECTED_USERS);
        mResultName = bundle.getString(EXTRA_RESULT_NAME);
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRlContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_contact;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mHeaderView.createBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A school name wins when it is given. Otherwise the title depends on the mode:
        // multi-select shows the attendee title, and single-select shows the host title.
        mHeaderView.createTitle(!ValidateUtil.isBlank(mSchoolName) ? mSchoolName : mIsMultiSelect ? "选择参与人员" : "选择主持人");
        mHeaderView.createBottomUnderline();

        // The bottom bar, with its count and confirm button, shows only in multi-select. In
        // single-select the page ends through onUserSelectedFinish instead.
        mLlBottom.setVisibility(mIsMultiSelect ? View.VISIBLE : View.GONE);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ContactAdapter();
        mAdapter.setIsMultiSelect(mIsMultiSelect);
        mAdapter.setOnUserSelectedChangeListener(this);
        // Hands the earlier picks to the adapter before any rows arrive. sendResult later returns
        // whatever the adapter then reports as selected.
        mAdapter.overrideSelectedUsers(mSelectedUsers);
        mRecyclerView.setAdapter(mAdapter);

        // Stays hidden until data arrives, because its letters come from the sorted list in
        // requestDataSuccess.
        mIndexBar.setVisibility(View.GONE);
        mIndexBar.setOnIndexBarTouchListener(new IndexBar.OnIndexBarTouchListener() {
            @Override
            public void onTouchStart(String item) {
                scrollToLetter(item);
            }

            @Override
            public void onTouchChanged(String item) {
                scrollToLetter(item);
            }

            // Lifting the finger needs no action; the list stays where the last touch left it.
            @Override
            public void onTouchEnd(String item) {
            }
        });

        // Draws the first count from the users and groups picked earlier. In single-select the bar
        // is hidden, so this step is skipped.
        if (mIsMultiSelect) {
            refreshBottom();
        }
    }

    @Override
    protected void initData() {
        // Asks for this school's users; the list arrives in requestDataSuccess.
        mPresenter.requestData(mSchoolId);
    }

    /**
     * 人员的分组字母：拼音简拼的首字母（大写），没有或不是字母时为 #。
     */
    static String letterOf(UserEntity user) {
        // A null user is treated as having no spell, so it goes to the # group instead of
        // throwing.
        String spell = user == null ? null : user.getShortSpell();
        if (ValidateUtil.isBlank(spell)) {
            return OTHER_LETTER;
        }
        // Leading spaces are trimmed before the first char is taken. For example, " zhang" gives
        // "Z", while "1abc" gives "#".
        char c = Character.toUpperCase(spell.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER_LETTER;
    }

    /**
     * 按首字母排序（# 排最后），同字母保持服务器顺序；返回出现过的字母，供字母条使用。
     */
    static List<String> sortByLetter(List<UserEntity> list) {
        List<String> letters = new ArrayList<>();
        // A null list returns no letters and reorders nothing.
        if (list == null) {
            return letters;
        }
        List<UserEntity> sorted = new ArrayList<>();
        // Each of the 26 letters takes one full pass over the list, and the # group takes one more
        // pass. This keeps the server order within each letter. For example, users spelled li, an,
        // liu and one with no spell come out as an, li, liu, no-spell, with the letters A, L, #.
        for (char c = 'A'; c <= 'Z'; c++) {
            String letter = String.valueOf(c);
            for (UserEntity user : list) {
                if (letter.equals(letterOf(user))) {
                    sorted.add(user);
                    // The contains check keeps each letter once. The letters come out in
                    // alphabetical order because the outer loop runs from A to Z.
                    if (!letters.contains(letter)) {
                        letters.add(letter);
                    }
                }
            }
        }
        for (UserEntity user : list) {
            if (OTHER_LETTER.equals(letterOf(user))) {
                sorted.add(user);
                if (!letters.contains(OTHER_LETTER)) {
                    letters.add(OTHER_LETTER);
                }
            }
        }
        // Rewrites the caller's list in place, so the argument must be mutable.
        list.clear();
        list.addAll(sorted);
        return letters;
    }

    /**
     * Finds the first user whose letter matches and adds the adapter's header count to turn the
     * data index into an adapter position. For example, with one header, the first L user at data
     * index 4 is scrolled to the top as position 5. A letter with no users does nothing.
     */
    private void scrollToLetter(String letter) {
        List<UserEntity> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (letterOf(data.get(i)).equals(letter)) {
                mLayoutManager.scrollToPositionWithOffset(i + mAdapter.getHeaderLayoutCount(), 0);
                return;
            }
        }
    }

    @Override
    public void requestDataSuccess(List<UserEntity> list) {
        // A null or empty result shows the empty view and hides the index bar. The list is still
        // passed to setNewData, so any earlier rows are replaced.
        if (ValidateUtil.isEmpty(list)) {
            SpecialView v = new SpecialView(this);
            v.showEmpty(R.drawable.kh_phone_img_empty_group, "暂无人员", null, null);
            mAdapter.setEmptyView(v);
            mIndexBar.setVisibility(View.GONE);
            mAdapter.setNewData(list);
            return;
        }
        // Sorts a copy, because sortByLetter reorders its argument in place; the presenter's list
        // is left untouched.
        List<UserEntity> users = new ArrayList<>(list);
        List<String> letters = sortByLetter(users);
        mIndexBar.setNavigators(letters);
        mIndexBar.setVisibility(View.VISIBLE);
        mAdapter.setNewData(users);
    }

    @Override
    public void getGroupUsersSuccess(List<UserEntity> list) {
        // Closes the loading dialog that onMBtnOkClicked opened, if it is still showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // Adds each group member who is not already selected. Whether a member counts as already
        // selected depends on UserEntity's equals.
        if (!ValidateUtil.isEmpty(list)) {
            for (UserEntity userEntity : list) {
                if (!mAdapter.getSelectedUsers().contains(userEntity)) {
                    mAdapter.getSelectedUsers().add(userEntity);
                }
            }
        }
        // Returns RESULT_OK even when the groups held no users; the caller then gets only the
        // direct picks.
        sendResult(Activity.RESULT_OK);
    }

    @Override
    public void getGroupUsersFaild(String message) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // On failure the page stays open with its selection intact, and the confirm button can be
        // tapped again.
        ToastUtil.showFail(this, message);
    }

    /**
     * 已选的群组先展开成人员再返回；没有群组时直接返回。
     */
    @OnClick(R2.id.btn_ok)
    public void onMBtnOkClicked(View view) {
        int groupSize = mSelectedGroups == null ? 0 : mSelectedGroups.length;
        if (groupSize > 0) {
            mLoadingDialog = ToastUtil.showLoading(this, "加载中...");
            mPresenter.getGroupUsers(mSelectedGroups);
        } else {
            sendResult(Activity.RESULT_OK);
        }
    }

    /**
     * Enables confirm when any user or group is chosen, and builds the summary text. For example,
     * 2 users and 1 group give 已选：2人，1个群组, and nothing chosen leaves only 已选：.
     */
    private void refreshBottom() {
        int userSize = mAdapter.getSelectedUsers().size();
        int groupSize = mSelectedGroups == null ? 0 : mSelectedGroups.length;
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
    public void onUserSelectedChange() {
        // The adapter calls this on every pick and unpick, so the bar always matches the
        // selection.
        refreshBottom();
    }

    @Override
    public void onUserSelectedFinish() {
        // Returns the picks at once and skips the group expansion that the confirm button
        // performs.
        sendResult(Activity.RESULT_OK);
    }

    /**
     * Always returns the adapter's current picks, even with RESULT_CANCELED, so the caller keeps
     * picks made here after Back. finish ends the page in both cases.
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
}
