/*
 * Searches users and lets the user pick one or several, then returns the picks to the caller as an
 * activity result. The caller builds the start intent with createIntent; initBundle reads those
 * extras before initView sets up the header, the bottom bar and an adapter seeded with the users
 * already selected. Search text goes to the presenter, and its result fills the list. Confirming
 * either returns the selection at once or, when groups were preselected, first fetches their
 * members and merges them in. Both ways out, confirm and back, finish with the adapter's selected
 * users under the caller's result key, as RESULT_OK or RESULT_CANCELED.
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
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.adapter.ContactSearchAdapter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 主持人/参与人员选择搜索、搜索结果
 */
public class ContactSearchActivity extends BaseActivity<ContactSearchPresenter> implements ContactSearchContract.View, ContactSearchAdapter.OnUserSelectedChangeListener {
    /**
     * Intent extra keys shared by createIntent and initBundle; the two must stay in step.
     */
    private final static String EXTRA_IS_MULTI_SELECT = "extra_is_multi_select";
    private final static String EXTRA_SCHOOL_ID = "extra_school_id";
    private final static String EXTRA_SCHOOL_NAME = "extra_school_name";
    private final static String EXTRA_SELECTED_GROUPS = "extra_selected_groups";
    private final static String EXTRA_SELECTED_USERS = "extra_selected_users";
    private final static String EXTRA_RESULT_NAME = "extra_result_name";
    /**
     * Join point descriptions for onMTvSearchBtnClicked and onMBtnOkClicked, filled in by
     * ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    @BindView(R2.id.headerView)
    NativeHeaderView mHeaderView;
    @BindView(R2.id.tv_search_btn)
    TextView mTvSearchBtn;
    @BindView(R2.id.editText)
    EditText mEditText;
    @BindView(R2.id.rl_container)
    RelativeLayout mRlContainer;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R2.id.btn_ok)
    Button mBtnOk;
    @BindView(R2.id.tv_selected)
    TextView mTvSelected;
    /**
     * Set only from the start extras in initBundle; if the bundle is null, the defaults (false, 0,
     * null) remain.
     */
    private boolean mIsMultiSelect;
    private long mSchoolId;
    private String mSchoolName;
    /**
     * Groups the caller already chose. They count toward enabling ok and toward the bottom text,
     * and their members are fetched when the user confirms.
     */
    private long[] mSelectedGroups;
    /**
     * Users chosen earlier, handed to the adapter; after initView, the adapter's list, not this
     * field, is what gets returned.
     */
    private ArrayList<UserEntity> mSelectedUsers;
    /**
     * Key under which the selected users go into the result intent; the caller chooses it.
     */
    private String mResultName;

    /**
     * Non-null only while a group member fetch is running; either group callback clears it.
     */
    private Dialog mLoadingDialog;
    private ContactSearchAdapter mAdapter;

    static {
        ajc$preClinit();
    }

    // Join point descriptions for the woven @SingleClick click handlers
    private static void ajc$preClinit() {
        Factory factory = new Factory("ContactSearchActivity.java", ContactSearchActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMTvSearchBtnClicked", "net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.ContactSearchActivity", "android.widget.TextView", "view", "", "void"), 205);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMBtnOkClicked", "net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.ContactSearchActivity", "android.view.View", "view", "", "void"), 217);
    }

    /**
     * Builds the start intent; the caller reads the outcome from the result intent under
     * resultName.
     */
    public static Intent createIntent(Context context, boolean isMultiSelect, long schoolId, String schoolName, long[] selectedGroups, ArrayList<UserEntity> selectedUsers, String resultName) {
        Intent intent = new Intent(context, ContactSearchActivity.class);
        intent.putExtra(EXTRA_IS_MULTI_SELECT, isMultiSelect);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        intent.putExtra(EXTRA_SCHOOL_NAME, schoolName);
        intent.putExtra(EXTRA_SELECTED_GROUPS, selectedGroups);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_USERS, selectedUsers);
        intent.putExtra(EXTRA_RESULT_NAME, resultName);
        return intent;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status bar icons on white. The window resizes for the soft keyboard, which is asked
        // to be visible on entry.
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ContactSearchPresenter();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no extras, every option keeps its default: single select, school id 0, no
        // preselection and a null result key.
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
        return R.layout.kh_phone_ac_contact_search;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The back arrow uses the SingleClick-guarded listener, which ends in onBackPressed and so
        // in a canceled result.
        mHeaderView.createBack(new ContactSearchActivity$1(this));
        // A non-blank school name is used as the title; otherwise one of the two fixed titles is
        // used, picked by the select mode.
        mHeaderView.createTitle(!ValidateUtil.isBlank(mSchoolName) ? mSchoolName : mIsMultiSelect ? "选择参与人员" : "选择主持人");
        mHeaderView.createBottomUnderline();

        // The count bar and ok button are shown only in multi-select mode.
        mLlBottom.setVisibility(mIsMultiSelect ? View.VISIBLE : View.GONE);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactSearchAdapter();
        mAdapter.setIsMultiSelect(mIsMultiSelect);
        // With no positive school id, the adapter is asked to show each user's school name.
        mAdapter.setNeedSchoolName(mSchoolId <= 0);
        mAdapter.setOnUserSelectedChangeListener(this);
        // Seeds the adapter's selection with the caller's users, so earlier picks stay selected
        // and are returned again.
        mAdapter.overrideSelectedUsers(mSelectedUsers);
        mRecyclerView.setAdapter(mAdapter);

        if (mIsMultiSelect) {
            // Shows the counts for the preselected users and groups before any change is made.
            refreshBottom();
        }

        // Puts focus on the field so typing can start at once.
        mEditText.requestFocus();
    }

    @Override
    public void requestDataSuccess(List<UserEntity> list) {
        // A null or empty result installs the empty view before the list is replaced, so the empty
        // state shows for this search.
        if (ValidateUtil.isEmpty(list)) {
            SpecialView v = new SpecialView(this);
            v.showEmpty(R.drawable.kh_phone_img_empty_group, "未搜到相关结果", null, null);
            mAdapter.setEmptyView(v);
        }

        // Replaces the rows on every result, null or empty included, so no stale matches remain.
        mAdapter.setNewData(list);
    }

    @Override
    public void getGroupUsersSuccess(List<UserEntity> list) {
        // Dismisses only a dialog that is still showing, then clears the field so a later fetch
        // starts fresh.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        if (!ValidateUtil.isEmpty(list)) {
            // Merges the group members into the selection and skips any already present, as judged
            // by UserEntity.equals. For example, selected {A, B} plus members {B, C} gives {A, B,
            // C}.
            for (UserEntity userEntity : list) {
                if (!mAdapter.getSelectedUsers().contains(userEntity)) {
                    mAdapter.getSelectedUsers().add(userEntity);
                }
            }
        }

        // Returns OK even when the groups had no members; the selection then holds only the users
        // picked directly.
        sendResultOk();
    }

    @Override
    public void getGroupUsersFaild(String message) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        // On failure the screen stays open with its selection kept, so ok can be tapped again.
        ToastUtil.showFail(this, message);
    }

    /**
     * Search button body, run by SingleClickAspect. The label "搜索" means the field has text, which
     * is sent as the query. Any other label means the field is blank, and the screen is left the
     * same way as back.
     */
    static final void onMTvSearchBtnClicked_aroundBody0(ContactSearchActivity activity, TextView tv, JoinPoint joinPoint) {
        // The button label alone decides the mode; onCodeEditTextChanged keeps it in step with the
        // field.
        if ("搜索".equals(tv.getText())) {
            // Drops focus and hides the keyboard so the results are not covered while they load.
            activity.mEditText.clearFocus();
            KeyboardUtil.hideSoftInput(activity.mEditText);
            activity.mPresenter.requestData(activity.mSchoolId, activity.mEditText.getText().toString());

        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Entry point for the search button: wraps the click in a join point and a closure so that
     * SingleClickAspect decides whether the body runs. Any throwable is rethrown unchanged.
     */
    @SingleClick
    @OnClick(R2.id.tv_search_btn)
    public void onMTvSearchBtnClicked(TextView tv) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, tv);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = new Object[]{this, tv, joinPoint};
            // The state order (activity, view, join point) must match the casts in
            // ContactSearchActivity$AjcClosure1.run.
            aspect.aroundJoinPoint(new ContactSearchActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Ok button body. With preselected groups, it shows a loading dialog and waits for the member
     * fetch, whose callbacks finish the screen or report the error. Without groups, it returns the
     * selection at once. For example, two groups lead to the loading dialog and getGroupUsers; a
     * null or empty array leads to sendResultOk.
     */
    static final void onMBtnOkClicked_aroundBody2(ContactSearchActivity activity, View view, JoinPoint joinPoint) {
        int groupSize = activity.mSelectedGroups == null ? 0 : activity.mSelectedGroups.length;
        if (groupSize > 0) {
            activity.mLoadingDialog = ToastUtil.showLoading(activity, "加载中...");
            activity.mPresenter.getGroupUsers(activity.mSelectedGroups);

        } else {
            activity.sendResultOk();
        }
    }

    /**
     * Entry point for the ok button: builds the join point from ajc$tjp_1 and lets
     * SingleClickAspect run ContactSearchActivity$AjcClosure3, so repeat taps are filtered before
     * a fetch starts.
     */
    @SingleClick
    @OnClick(R2.id.btn_ok)
    public void onMBtnOkClicked(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            aspect.aroundJoinPoint(new ContactSearchActivity$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @OnEditorAction(R2.id.editText)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // The keyboard's search action takes the same path as tapping the button,
                // including its single-click guard and the cancel case when the field is blank.
                mTvSearchBtn.performClick();
                // Returning true consumes the action; other actions return false and are left to
                // default handling.
                return true;

            default:
                return false;
        }
    }

    @OnTextChanged(value = R2.id.editText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onCodeEditTextChanged(Editable editable) {
        // A blank field turns the button into cancel and any other text turns it into search; the
        // click body relies on this label.
        if (ValidateUtil.isBlank(editable.toString())) {
            mTvSearchBtn.setText("取消");
        } else {
            mTvSearchBtn.setText("搜索");
        }
    }

    /**
     * Enables ok when at least one user or group is selected, then writes the count text. For
     * example, 3 users and 2 groups give "已选：3人，2个群组", 0 users and 1 group give "已选：1个群组", and
     * nothing selected gives only "已选：" with ok disabled.
     */
    private void refreshBottom() {
        int userSize = mAdapter.getSelectedUsers().size();
        int groupSize = mSelectedGroups == null ? 0 : mSelectedGroups.length;
        mBtnOk.setEnabled(userSize > 0 || groupSize > 0);

        String selected = "已选：";
        if (userSize > 0) {
            selected += userSize + "人";
        }
        // The separator appears only when both counts are present.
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
        // Called by the adapter when the selection changes, so the counts and the ok state stay
        // current.
        refreshBottom();
    }

    @Override
    public void onUserSelectedFinish() {
        // Returns at once and skips the group member fetch that the ok button performs.
        sendResultOk();
    }

    private void sendResultOk() {
        Intent intent = new Intent();
        // The result carries the adapter's current selection, including the caller's preselected
        // users.
        intent.putParcelableArrayListExtra(mResultName, mAdapter.getSelectedUsers());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void sendResultCanceled() {
        Intent intent = new Intent();
        // A cancel also returns the current selection, so the caller still receives the picks made
        // before leaving.
        intent.putParcelableArrayListExtra(mResultName, mAdapter.getSelectedUsers());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back, from the system or from the header arrow, finishes with RESULT_CANCELED in place
        // of the default back handling.
        sendResultCanceled();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
