/*
 * Collects the schedule for publishing one exercise (the id comes from the "exerId" intent extra)
 * and sends it through the presenter. The schedule has a publish time, a completion deadline, an
 * answer publish time, a revision deadline and a submit-mode switch. Each time is chosen through a
 * bottom option dialog and/or a date picker. Every picked time goes through fixTime, which checks
 * it against the other stored times and the clock; only then is it stored in a field and shown. On
 * publish, the text views must be non-empty, but the submitted values come from the fields. A
 * successful callback opens the exercise list page and closes this screen.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

import net.quatenex.netstudy.base.component.datepicker.DateChooserUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.contract.PublishExerContract;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.presenter.PublishExerPresenter;

/**
 * @Desc 发布作业
 */

public class PublishExerActivity extends BaseActivity<PublishExerPresenter> implements PublishExerContract.View {
    /**
     * Set to this activity in initView; the toasts inside fixTime and the dialog callbacks use it.
     */
    private PublishExerActivity context;
    /**
     * Mirrors the message switch and starts as true; on publish, true sends ALWAYS_SUBMIT and
     * false sends AFTER_CANNOT_SUBMIT.
     */
    private Boolean checked = true;
    @BindView(R2.id.kh_back_btn)
    ImageView khBackBtn;
    @BindView(R2.id.kh_center_title)
    TextView khCenterTitle;

    @BindView(R2.id.publish_time_tv)
    TextView publishTimeTv;
    @BindView(R2.id.publish_tv)
    TextView publishTv;
    /**
     * Empty means the "立即发布" option; otherwise it holds the scheduled time picked through "定时发布".
     * It is sent unchanged as exer.startTime.
     */
    private String publishTime = "";

    @BindView(R2.id.deadline_time_tv)
    TextView deadlineTimeTv;
    @BindView(R2.id.switch_msg)
    Switch switchMsg;
    @BindView(R2.id.answer_publish_time_tv)
    TextView answerPublishTimeTv;
    @BindView(R2.id.revise_time_tv)
    TextView reviseTimeTv;

    /**
     * The three times stay null until picked and are the values actually submitted. The matching
     * text views hold what the user sees.
     */
    String endTime;
    String answerPublishTime;
    String reviseTime;
    /**
     * Sent as exer.id; it stays null if the launching intent has no "exerId" extra.
     */
    private String exerId;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_publish_exer;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PublishExerPresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        khCenterTitle.setText("发布作业");
        context = this;
        exerId = getIntent().getStringExtra("exerId");

    }

    /**
     * Called by the presenter after a successful publish. When a tip is present, the alert must be
     * dismissed with "知道了" before leaving; with no tip, navigation happens at once.
     */
    @Override
    public void publishCallBack(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.showAlert(this, "", tip, "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toMyExerList();
                }
            });
        } else {
            toMyExerList();
        }
    }

    /**
     * Opens the list page with subIndex=2 appended to its URL, then finishes so Back does not
     * return to this form.
     */
    private void toMyExerList() {
        PageUtil.startActivity(PublishExerActivity.this, NavUtil.getNavBean("/app/exer/teacher/myExer.htm"), UrlUtil.addParams(NetstudyUtil.getPage("/app/exer/teacher/myExer.htm"),
                "subIndex=2"), null);
        finish();
    }

    @Override
    public void publishCallBackFail(String msg) {
        ToastUtil.showError(this, msg);
    }

    @SingleClick
    @OnClick(R2.id.kh_back_btn)
    public void onKhBackBtnClicked() {
        finish();
    }

    @SingleClick
    @OnClick(R2.id.publish_time_ll)
    public void onPublishTimeClicked() {
        showBottomIndialog(new String[]{"立即发布", "定时发布"});
    }

    @SingleClick
    @OnClick(R2.id.deadline_time_ll)
    public void onDeadlineTimeClicked() {
        String endTimeTips = deadlineTimeTv.getText().toString();
        // The picker opens on the current deadline text, or on publishTime when no deadline has
        // been chosen yet.
        DateChooserUtil.chooseYMDHm(this, TextUtils.isEmpty(endTimeTips) ? publishTime : endTimeTips, "选择完成截止时间", new DateChooserUtil.CallBack() {
            @Override
            public void back(String selectTime) {
                if (!TextUtils.isEmpty(selectTime)) {

                    // A true result means fixTime has already shown the reason, so the pick is
                    // dropped and no field changes.
                    if (fixTime(selectTime, "endTime"))
                        return;

                    endTime = selectTime;
                    deadlineTimeTv.setText(endTime);
                    // Unless "提交后公布" or a custom time is chosen, picking a deadline also sets
                    // the answer publish time to it, which matches the "完成截止时间公布" option.
                    String answerTips = answerPublishTimeTv.getText().toString();
                    if (!"提交后公布".equals(answerTips) && !answerTips.equals(answerPublishTime)) {
                        answerPublishTime = endTime;
                    }

                }
            }
        });
    }

    /**
     * Sets the switch from the stored flag rather than trusting its own toggle. Starting from
     * true, the first click sets false, so the submit mode becomes AFTER_CANNOT_SUBMIT.
     */
    @OnClick(R2.id.switch_msg)
    public void onSwitchMsgClicked() {
        if (checked) {
            switchMsg.setChecked(false);
        } else {
            switchMsg.setChecked(true);
        }
        checked = !checked;
    }

    @SingleClick
    @OnClick(R2.id.answer_publish_time_ll)
    public void onAnswerPublishTimeClicked() {
        showBottomIndialog(new String[]{"完成截止时间公布", "提交后公布", "自定义时间"});
    }

    @SingleClick
    @OnClick(R2.id.revise_time_ll)
    public void onReviseTimeClicked() {
        String selectTimeTips = reviseTimeTv.getText().toString();
        // Seeds the picker in this order: the revision text already shown, then the answer time,
        // then the deadline, then the publish time. The first non-empty value wins.
        if (TextUtils.isEmpty(selectTimeTips)) {
            if (!TextUtils.isEmpty(answerPublishTime)) {
                selectTimeTips = answerPublishTime;
            } else if (!TextUtils.isEmpty(endTime)) {
                selectTimeTips = endTime;
            } else {
                selectTimeTips = publishTime;
            }
        }
        DateChooserUtil.chooseYMDHm(this, selectTimeTips, "选择订正截止时间", new DateChooserUtil.CallBack() {
            @Override
            public void back(String time) {
                if (!TextUtils.isEmpty(time)) {

                    if (fixTime(time, "reviseTime"))
                        return;

                    reviseTime = time;
                    reviseTimeTv.setText(reviseTime);
                }
            }
        });
    }

    @SingleClick
    @OnClick(R2.id.publish_tv)
    public void onPublishTvClicked() {
        // These locals shadow the fields and are used only for the emptiness checks. With "提交后公布",
        // for example, the answer text is non-empty, so validation passes, while the field is ""
        // and is sent as exer.showAnswersTime.
        String endTime = deadlineTimeTv.getText().toString();
        String answerPublishTime = answerPublishTimeTv.getText().toString();
        String reviseTime = reviseTimeTv.getText().toString();

        if (TextUtils.isEmpty(endTime)) {
            ToastUtil.showTip(context, "完成截止时间不能为空！");
            return;
        }

        if (TextUtils.isEmpty(answerPublishTime)) {
            ToastUtil.showTip(context, "答案公布时间不能为空！");
            return;
        }

        if (TextUtils.isEmpty(reviseTime)) {
            ToastUtil.showTip(context, "订正截止时间不能为空！");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("exer.id", exerId);
        // The this-qualified reads take the stored fields, not the shadowing locals read from the
        // text views above.
        params.put("exer.endTime", this.endTime);
        params.put("exer.reviseTime", this.reviseTime);
        String submitMode = this.checked ? "ALWAYS_SUBMIT" : "AFTER_CANNOT_SUBMIT";
        params.put("exer.submitMode", submitMode);
        params.put("exer.startTime", publishTime);
        params.put("exer.showAnswersTime", this.answerPublishTime);

        mPresenter.publishExer(params);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }


    /**
     * Builds a bottom-anchored dialog with up to three option rows plus text4. Each handler acts
     * on the option text it shows, so the same dialog serves both the publish-time menu and the
     * answer-time menu. It returns without showing anything when items is empty.
     */
    public void showBottomIndialog(final String[] items) {
        if (ValidateUtil.isEmpty(items)) return;

        final Dialog dialog = new Dialog(this, R.style.kh_base_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 设置布局
        dialog.setContentView(R.layout.kh_phone_dg_bottom_in_out);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        //设置宽度和高度
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(localLayoutParams);
        window.setWindowAnimations(R.style.kh_base_dialog_bottom_in_out);
        TextView text1 = (TextView) dialog.findViewById(R.id.text1);
        TextView text2 = (TextView) dialog.findViewById(R.id.text2);
        TextView text3 = (TextView) dialog.findViewById(R.id.text3);
        LinearLayout ll3 = (LinearLayout) dialog.findViewById(R.id.ll3);

        TextView text4 = (TextView) dialog.findViewById(R.id.text4);
        // Labels are filled in order, so items[i] goes to row i+1.
        TextView[] tv = {text1, text2, text3};
        // Two-item menus hide the third row entirely; its listener then cannot be reached.
        if (items.length < 3)
            ll3.setVisibility(View.GONE);

        for (int i = 0; i < items.length; i++) {
            tv[i].setText(items[i]);
        }

        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing() && !PublishExerActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
                // Choosing immediate publish clears any scheduled time, so publishTime returns to
                // its empty state.
                if (items[0].equalsIgnoreCase("立即发布")) {
                    publishTimeTv.setText("立即发布");
                    publishTime = "";
                } else if (items[0].equalsIgnoreCase("完成截止时间公布")) {
                    answerPublishTimeTv.setText("完成截止时间公布");
                    // Copies the deadline as it is now; a later deadline pick keeps it in step
                    // through the logic in onDeadlineTimeClicked.
                    answerPublishTime = endTime;
                }

            }
        });

        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing() && !PublishExerActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
                if (items[1].equalsIgnoreCase("定时发布")) {

                    // The picker opens on the previous scheduled time, which is empty if none was
                    // set. The "定时发布" label is applied only after a pick that passes fixTime.
                    DateChooserUtil.chooseYMDHm(context, publishTime, "选择作业发布时间", new DateChooserUtil.CallBack() {
                        @Override
                        public void back(String time) {
                            if (!TextUtils.isEmpty(time)) {

                                if (fixTime(time, "publishTime"))
                                    return;

                                publishTimeTv.setText("定时发布");
                                publishTime = time;
                            }
                        }
                    });

                } else if (items[1].equalsIgnoreCase("提交后公布")) {
                    answerPublishTimeTv.setText("提交后公布");

                    // Emptying the field here means the deadline-pick logic no longer copies the
                    // deadline into it, because the label reads "提交后公布".
                    answerPublishTime = "";
                }
            }
        });

        // The listener sits on the row container rather than on text3, so the whole third row
        // responds.
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items[2].equalsIgnoreCase("自定义时间")) {
                    if (dialog != null && dialog.isShowing() && !PublishExerActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                    // The seed falls back from the current answer time to the deadline and then to
                    // the publish time.
                    String selectTimeTips = !TextUtils.isEmpty(answerPublishTime) ? answerPublishTime : (!TextUtils.isEmpty(endTime) ? endTime : publishTime);

                    DateChooserUtil.chooseYMDHm(PublishExerActivity.this, selectTimeTips, "选择答案公布时间", new DateChooserUtil.CallBack() {
                        @Override
                        public void back(String time) {
                            if (!TextUtils.isEmpty(time)) {

                                if (fixTime(time, "answerPublishTime"))
                                    return;

                                answerPublishTimeTv.setText(time);
                                answerPublishTime = time;
                            }
                        }
                    });
                }
            }
        });

        // text4 only closes the dialog and changes no state.
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing() && !PublishExerActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns true when the candidate time breaks a rule for the given action, after showing a tip
     * naming that rule. It returns false when the time may be stored. Every stored time is parsed
     * with the yyyyMMddHHmm pattern. Each comparison against another time runs only when that
     * stored string is non-empty. Checks run in a fixed order and the first failure wins. For
     * example, a revision pick of 10:00 with the answer time at 12:00 and the deadline at 11:00
     * reports the answer-time rule.
     */
    final boolean fixTime(String time, String action) {
        Long _time = DateUtil.getLongFromString("yyyyMMddHHmm", time);
        Long _curTime = System.currentTimeMillis();
        Long _publishTime = DateUtil.getLongFromString("yyyyMMddHHmm", publishTime);
        Long _endTime = DateUtil.getLongFromString("yyyyMMddHHmm", endTime);
        Long _answerPublishTime = DateUtil.getLongFromString("yyyyMMddHHmm", answerPublishTime);
        Long _reviseTime = DateUtil.getLongFromString("yyyyMMddHHmm", reviseTime);

        if ("reviseTime".equalsIgnoreCase(action)) { //订正截止时间不能早于 完成截止时间
            if (!TextUtils.isEmpty(answerPublishTime) && (_time < _answerPublishTime)) {
                ToastUtil.showTip(context, "订正截止时间不能小于答案公布时间");
                return true;
            }

            if (!TextUtils.isEmpty(endTime) && (_time < _endTime)) {
                ToastUtil.showTip(context, "订正截止时间不能小于完成截止时间");
                return true;
            }

            if (!TextUtils.isEmpty(publishTime) && (_time < _publishTime)) {
                ToastUtil.showTip(context, "订正截止时间不能小于作业发布时间");
                return true;
            }

            // The candidate must be at least 5000 ms after the current time. A pick only 3 seconds
            // ahead gives a difference of 3000, which is under 5000, so it is rejected.
            if (_time - _curTime < 5 * 1000) {
                ToastUtil.showTip(context, "订正截止时间不能小于当前时间");
                return true;
            }

        }

        // An answer time may not precede the deadline or the publish time, and must lie in the
        // future.
        if ("answerPublishTime".equalsIgnoreCase(action)) { //答案公布时间不能早于 完成截止时间
            if (!TextUtils.isEmpty(endTime) && (_time < _endTime)) {
                ToastUtil.showTip(context, "答案公布时间不能小于完成截止时间");
                return true;
            }

            if (!TextUtils.isEmpty(publishTime) && (_time < _publishTime)) {
                ToastUtil.showTip(context, "答案公布时间不能小于作业发布时间");
                return true;
            }

            if (_time - _curTime < 5 * 1000) {
                ToastUtil.showTip(context, "答案公布时间不能小于当前时间");
                return true;
            }
        }

        // A deadline is checked only against the publish time and the clock.
        if ("endTime".equalsIgnoreCase(action)) { //完成截止时间不能早于 作业发布时间
            if (!TextUtils.isEmpty(publishTime) && (_time < _publishTime)) {
                ToastUtil.showTip(context, "完成截止时间不能小于作业发布时间");
                return true;
            }

            if (_time - _curTime < 5 * 1000) {
                ToastUtil.showTip(context, "完成截止时间不能小于当前时间");
                return true;
            }
        }

        // The future-time check for a publish pick runs only when publishTime already holds an
        // earlier scheduled value.
        if ("publishTime".equalsIgnoreCase(action)) {
            if (!TextUtils.isEmpty(publishTime) && (_time - _curTime < 5 * 1000)) {
                ToastUtil.showTip(context, "作业发布时间不能小于当前时间");
                return true;
            }
        }


        // No rule applied or none failed, so the caller stores the time.
        return false;
    }
}
