/*
 * Screen for creating, editing or re-creating a video meeting, acting as the view of a
 * presenter-based form. The meeting id, group id and re-create flag come from a "url" bundle
 * string, and they decide whether the presenter loads the form data or the preside user passed in
 * the intent is used directly. Every field is mirrored into mParamMap as the user edits it,
 * through the contact picker results, the time picker and the duration picker. Pressing commit
 * validates the map and hands it to the presenter. On success the meeting detail page opens and
 * this screen finishes.
 */
package net.quatenex.netstudy.phone.business.meeting.add.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.barlibrary.ImmersionBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.FlowLayout;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.meeting.add.model.entity.MeetingAddEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * The activity is the MVP view and also the listener for both pickers, so a picker's confirm
 * button calls onTimeSelect or onOptionsSelect on this same instance.
 */
public class MeetingAddActivity extends BaseActivity<MeetingAddPresenter> implements MeetingAddContract.View, OnTimeSelectListener, OnOptionsSelectListener {
    /**
     * Used both as the extra name handed to the contact picker and as the key for reading its
     * selected users back in onActivityResult.
     */
    private static final String RESULT_NAME = "result_name";
    /**
     * The request codes tell onActivityResult whether a returned selection is the preside user or
     * the attendees.
     */
    private static final int REQUEST_CODE_PRESIDE = 10;
    private static final int REQUEST_CODE_ATTEND = 11;
    private static final String EXTRA_USERID = "extra_userid";
    private static final String EXTRA_USERNAME = "extra_username";
    @BindView(R2.id.rl_container)
    RelativeLayout mRlContainer;
    @BindView(R2.id.header_view)
    NativeHeaderView mHeaderView;
    @BindView(R2.id.tv_name)
    TextView mTvName;
    @BindView(R2.id.et_title)
    EditText mEtTitle;
    @BindView(R2.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R2.id.tv_total_time)
    TextView mTvTotalTime;
    @BindView(R2.id.flow_layout)
    FlowLayout mFlowLayout;
    @BindView(R2.id.tv_commit)
    TextView mTvCommit;

    private Dialog mLoadingDialog;  // 加载对话框
    /**
     * Set only in initBundle, for a new meeting with no group, and then passed straight to
     * loadDataSuccess by initData without any presenter load.
     */
    private MeetingAddEntity mEntity;
    /**
     * Duration labels in picker order; onOptionsSelect parses the chosen label back into minutes,
     * and the total-time click looks the shown label up by its text.
     */
    private List<Object> mDurationData;
    private boolean mIsEdit;    // 是否为编辑
    private boolean mReCreate;  // 是否为重新发起
    private long mGroupId;
    /**
     * Start time in epoch millis, kept in step with the "meeting.startTime" string; it seeds the
     * time picker and is checked by validateParam.
     */
    private long startTime;

    /**
     * Request parameters for saveMeeting, with mixed value types: meeting.id is a Long,
     * meeting.duration an Integer, meeting.startTime a formatted string, and attendStr a JSON
     * list.
     */
    private final Map<String, Object> mParamMap = new HashMap<>();
    /**
     * Mirrors the attendee chips in mFlowLayout one to one; the duplicate check and removal use
     * contains/remove, so they depend on UserEntity equality.
     */
    final List<UserEntity> mSelectedAttends = new ArrayList<>();

    /**
     * These extras are read only when the screen opens as a new meeting with no meetingId and no
     * groupId in its url.
     */
    public static Intent createIntent(Context context, long userId, String username) {
        Intent intent = new Intent(context, MeetingAddActivity.class)
                .putExtra(EXTRA_USERID, userId)
                .putExtra(EXTRA_USERNAME, username);
        return intent;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MeetingAddPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_meeting_add;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRlContainer;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no bundle, mIsEdit stays false, mGroupId stays 0 and mEntity stays null, so
        // initData asks the presenter to load with a group id of 0.
        if (bundle == null) {
            return;
        }
        // Parameters come from the query of the "url" string; a non-numeric meetingId or groupId
        // makes Long.parseLong throw NumberFormatException.
        String url = bundle.getString("url");
        long meetingId = 0;
        if (!ValidateUtil.isBlank(url)) {
            if (!ValidateUtil.isBlank(UrlUtil.getParamByKey("meetingId", url))) {
                meetingId = Long.parseLong(UrlUtil.getParamByKey("meetingId", url));
            }
            if (!ValidateUtil.isBlank(UrlUtil.getParamByKey("groupId", url))) {
                mGroupId = Long.parseLong(UrlUtil.getParamByKey("groupId", url));
            }
            if (!ValidateUtil.isBlank(UrlUtil.getParamByKey("reCreate", url))) {
                mReCreate = Boolean.parseBoolean(UrlUtil.getParamByKey("reCreate", url));
            }
        }
        // Example: a url with meetingId=25 gives edit mode and meeting.id 25; without it,
        // meeting.id 0 is still put into the map and sent on save.
        mIsEdit = meetingId > 0;
        mParamMap.put("meeting.id", meetingId);

        // 非编辑状态且未指定群组时，使用传入的主持人信息
        if (!mIsEdit && mGroupId <= 0) {
            mEntity = new MeetingAddEntity();
            mEntity.setPresideUserid(bundle.getLong(EXTRA_USERID, 0));
            mEntity.setPresideRealname(bundle.getString(EXTRA_USERNAME, ""));
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mDurationData = new ArrayList<>();
        mDurationData.add("30分钟");
        mDurationData.add("1小时");
        mDurationData.add("1.5小时");
        mDurationData.add("2小时");
        mDurationData.add("3小时");
        mDurationData.add("4小时");
        mHeaderView.createBack();
        // Only a true edit (not a re-create) is labelled as modifying; a re-created meeting starts
        // from an existing one but is shown and saved as new.
        mHeaderView.createTitle(mIsEdit && !mReCreate ? "修改视频会议" : "创建视频会议");
        mHeaderView.createBottomUnderline();
        mTvCommit.setText(mIsEdit && !mReCreate ? "提交会议" : "发起会议");

        mFlowLayout.setAverageSpace(false);
        mFlowLayout.setHorizontalSpacing(UiUtil.dp2px(10));
        mFlowLayout.setVerticalSpacing(UiUtil.dp2px(10));
    }

    @Override
    protected void initData() {
        // The edit branch is checked first, so a meetingId wins over a groupId; otherwise the
        // preset entity is used, or the presenter loads by group.
        if (mIsEdit) {
            mPresenter.loadData((Long) mParamMap.get("meeting.id"), null, mReCreate);
        } else if (mEntity != null) {
            loadDataSuccess(mEntity);
        } else {
            mPresenter.loadData(null, mGroupId, null);
        }
    }

    /**
     * 会议编辑主持人信息初始化
     *
     * @param userid   主持人id
     * @param realname 主持人姓名
     */
    private void initPresideUser(long userid, String realname) {
        // The preside user goes into both the request map and the label, so a picker result
        // replaces the previous choice in both places.
        mParamMap.put("meeting.presideUserid", userid);
        mParamMap.put("meeting.presideRealname", realname);
        mTvName.setText(realname);
    }

    /******************** Override Start *************************/

    @Override
    public void loadDataSuccess(MeetingAddEntity entity) {
        // Fills the views and mParamMap together, so fields the user never touches are still
        // submitted.
        String title = entity.getTitle();
        if (!ValidateUtil.isBlank(title)) {
            mParamMap.put("meeting.title", title);
            mEtTitle.setText(title);
        }
        initPresideUser(entity.getPresideUserid(), entity.getPresideRealname());
        int duration;
        startTime = entity.getStartTime();
        // A missing start time defaults to 15 minutes from now, for example 10:00 becomes 10:15,
        // which passes validateParam unless that moment goes by before commit.
        if (startTime <= 0) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.MINUTE, 15);
            startTime = calendar1.getTimeInMillis();
        }
        mParamMap.put("meeting.startTime", DateUtil.long2Str("yyyy-MM-dd HH:mm", startTime));
        mTvStartTime.setText(DateUtil.long2Str("yyyy-MM-dd HH:mm", startTime));
        duration = entity.getDuration();
        // A missing or non-positive duration falls back to 30 minutes, the first picker label.
        duration = duration > 0 ? duration : 30;
        mParamMap.put("meeting.duration", duration);
        // 显示会议时长
        if (duration == 30) {
            mTvTotalTime.setText(duration + "分钟");
        } else {
            // Example: 90 minutes gives 90/60f = 1.5, shown as "1.5小时", and 60 gives "1小时"; the
            // text has to match a label in mDurationData for the duration picker to preselect it.
            mTvTotalTime.setText(NumberFormat.getInstance().format(duration / (float) 60) + "小时");
        }
        // Loaded attendees are appended to mSelectedAttends and each one gets its chip, so the
        // list and the chips stay paired.
        if (!ValidateUtil.isEmpty(entity.getAttendList())) {
            mSelectedAttends.addAll(entity.getAttendList());
            for (UserEntity user : mSelectedAttends) {
                addAttendView(user);
            }
        }
    }

    /**
     * 添加与会人员视图
     *
     * @param entity user entity
     */
    private void addAttendView(final UserEntity entity) {
        // Builds a removable chip with a delete icon on the right; clicking anywhere on it removes
        // it.
        TextView tv = new TextView(this);
        tv.setBackgroundResource(R.drawable.kh_phone_shape_contact_list_bg);
        tv.setClickable(true);
        tv.setCompoundDrawablePadding(UiUtil.dp2px(5));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_phone_selector_icon_delete02, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(UiUtil.dp2px(5), UiUtil.dp2px(3), UiUtil.dp2px(5), UiUtil.dp2px(3));
        tv.setText(entity.getRealname());
        tv.setTextColor(0xFF666666);
        tv.setTextSize(14);
        mFlowLayout.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener captures this entity, so a click removes both the chip view and the
        // matching list element.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                mFlowLayout.removeView(v);
                mSelectedAttends.remove(entity);
            }
        });
    }

    @Override
    public void saveMeetingSuccess(long id) {
        // Dismisses the loading dialog that the commit click opened, and clears the field so a
        // later check does not see a stale dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // Opens the detail page for the saved id; isNewCreate is true for a new or re-created
        // meeting, and finish takes the form off the back stack.
        String url = NetstudyUtil.getPage("/app/meeting/meetingDetail.htm");
        url = UrlUtil.addParams(url, "meetingId=" + id);
        url = UrlUtil.addParams(url, "isNewCreate=" + (!mIsEdit || mReCreate));
        PageUtil.startActivity(this, NavUtil.getNavBean("/app/meeting/meetingDetail.htm"), url, null);
        finish();
    }

    @Override
    public void showFaild(boolean isSaveFaild, String title, String msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // A blank title gives a short failure toast; otherwise an alert with a single confirm
        // button shows the title and message.
        if (ValidateUtil.isBlank(title)) {
            ToastUtil.showFail(this, msg);
        } else {
            ToastUtil.showAlert(this, title, msg, "好的", null);
        }
    }

    /******************** Override End ***************************/
    /******************** OnClick Start **************************/
    @SingleClick
    @OnClick(R2.id.brl_name)
    public void onMBrlNameClicked(View view) {
        // Opens the contact picker for the preside user; the result comes back under RESULT_NAME
        // with REQUEST_CODE_PRESIDE.
        PhonePageUtil.startGroupActivity(this, false, RESULT_NAME, REQUEST_CODE_PRESIDE);
    }

    @SingleClick
    @OnClick(R2.id.rl_person)
    public void onMRlPersonClicked(View view) {
        // Same picker as for the preside user but with a different flag, and its result is handled
        // as attendees under REQUEST_CODE_ATTEND.
        PhonePageUtil.startGroupActivity(this, true, RESULT_NAME, REQUEST_CODE_ATTEND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PRESIDE) {
                List<UserEntity> results = data.getParcelableArrayListExtra(RESULT_NAME);
                // 只处理选中一个主持人的情况
                if (!ValidateUtil.isEmpty(results) && results.size() == 1) {
                    initPresideUser(results.get(0).getUserId(), results.get(0).getRealname());
                }
            } else if (requestCode == REQUEST_CODE_ATTEND) {
                List<UserEntity> results = data.getParcelableArrayListExtra(RESULT_NAME);

                if (!ValidateUtil.isEmpty(results)) {
                    for (UserEntity entity : results) {
                        // 过滤重复数据
                        if (!mSelectedAttends.contains(entity)) {
                            mSelectedAttends.add(entity);
                            addAttendView(entity);
                        }
                    }
                }
            }
        }
    }

    @SingleClick
    @OnClick(R2.id.brl_start_time)
    public void onMBrlStartTimeClicked(View view) {
        // Hides the keyboard opened by the title field so it does not cover the picker.
        KeyboardUtil.hideSoftInput(mEtTitle);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // The seconds column is switched off in setType, so minutes are the finest precision,
        // which matches the "yyyy-MM-dd HH:mm" format stored in the map.
        TimePickerView timePickerView = new TimePickerBuilder(this, this)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCyclic(false)
                .setOutSideCancelable(true)
                .isCenterLabel(true)
                .isDialog(false)
                .setCancelText("取消")
                .setCancelColor(0xFF999999)
                .setSubmitText("确定")
                .setSubmitColor(0xffe43131)
                .setSubCalSize(15)
                .setTitleBgColor(0xfff8f8f8)
                .setBgColor(0xffffffff)
                .setContentTextSize(16)
                .setDate(calendar)
                .build();
        timePickerView.show();
    }

    @SingleClick
    @OnClick(R2.id.brl_total_time)
    public void onMBrlTotalTimeClicked(View view) {
        KeyboardUtil.hideSoftInput(mEtTitle);
        // Preselects the current duration by finding the shown label in mDurationData; indexOf
        // gives -1 if the text matches no entry.
        String selectedTime = mTvTotalTime.getText().toString();
        OptionsPickerView pickerView;
        pickerView = new OptionsPickerBuilder(this, this)
                .setOutSideCancelable(true)
                .setCyclic(false, false, false)
                .isCenterLabel(false)
                .isDialog(false)
                .setCancelText("取消")
                .setCancelColor(0xFF999999)
                .setSubmitText("确定")
                .setSubmitColor(0xffe43131)
                .setSubCalSize(15)
                .setTitleBgColor(0xfff8f8f8)
                .setBgColor(0xffffffff)
                .setContentTextSize(16)
                .setSelectOptions(mDurationData.indexOf(selectedTime))
                .build();
        // Labels are attached after build; the selected index then maps straight back into
        // mDurationData in onOptionsSelect.
        pickerView.setPicker(mDurationData);
        pickerView.show();
    }

    @SingleClick
    @OnClick(R2.id.tv_commit)
    public void onMTvCommitClicked(View view) {
        // The title is read only at commit time, and attendees are serialized to JSON at the same
        // point, so the map reflects the final form state.
        mParamMap.put("meeting.title", mEtTitle.getText().toString());
        mParamMap.put("attendStr", JsonUtil.entityList2Json(mSelectedAttends));
        if (!validateParam()) {
            return;
        }
        mLoadingDialog = ToastUtil.showLoading(this, "发布中...");
        // The second argument is true only for a genuine edit; a re-create is saved the same way
        // as a new meeting.
        mPresenter.saveMeeting(mParamMap, mIsEdit && !mReCreate);
    }

    /******************** OnClick END ****************************/
    @Override
    public void onTimeSelect(Date date, View v) {
        // Updating startTime here as well as the string in the map makes validateParam check the
        // newest choice.
        startTime = date.getTime();
        mParamMap.put("meeting.startTime", DateUtil.date2Str("yyyy-MM-dd HH:mm", date));
        mTvStartTime.setText(DateUtil.date2Str("yyyy-MM-dd HH:mm", date));
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // 返回的分别是三个级别的选中位置
        String tx = (String) mDurationData.get(options1);
        int duration;
        if (tx.contains("分钟")) {
            // Example: "30分钟" parses to 30; "1.5小时" gives 1.5 × 60 = 90; "4小时" gives 240.
            duration = Integer.parseInt(tx.replace("分钟", ""));
        } else {
            duration = (int) (Float.parseFloat(tx.replace("小时", "")) * 60);
        }
        mParamMap.put("meeting.duration", duration);
        mTvTotalTime.setText(tx);
    }

    /**
     * Checks the title first and then the start time; duration, preside user and attendees are not
     * checked here.
     */
    private boolean validateParam() {
        if (ValidateUtil.isBlank((String) mParamMap.get("meeting.title"))) {
            ToastUtil.showFail(this, "请输入会议主题");
            return false;
        }
        // Compared against the clock at commit time, so a start time that was valid when picked
        // fails once it has passed.
        if (startTime < System.currentTimeMillis()) {
            ToastUtil.showFail(this, "会议开始时间不得早于当前时间");
            return false;
        }

        return true;
    }
}
