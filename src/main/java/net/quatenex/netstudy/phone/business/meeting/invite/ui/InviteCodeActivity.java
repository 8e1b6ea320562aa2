/*
 * Screen where the user types a four-character invite code to open a meeting. Every change to the
 * code field, and the send or done key, runs requestValidate, which acts only when the text is
 * exactly four characters long. It then hides the keyboard, shows a loading dialog and asks the
 * presenter to check the code. The presenter answers through validateCodeSuccess, which opens the
 * meeting detail page for the returned id and closes this screen, or through showFaild, which
 * shows the error message; both first close the dialog held in mLoadingDialog.
 */
package net.quatenex.netstudy.phone.business.meeting.invite.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.widget.CodeEditText;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * 通过邀请码进入会议详情
 */
public class InviteCodeActivity extends BaseActivity<InviteCodePresenter> implements InviteCodeContract.View {

    @BindView(R.id.headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.codeEditText)
    CodeEditText     mCodeEditText;

    /**
     * Loading dialog for the request in flight; requestValidate sets it, and it is cleared to null
     * once either result arrives.
     */
    private Dialog mLoadingDialog;

    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status-bar icons on a white status bar, with the layout fitted to the system
        // windows.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(21);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_invite_code;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new InviteCodePresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mHeaderView.createBack();
        mHeaderView.createTitle("邀请码");
        mHeaderView.createBottomUnderline();
        // The border height and spacing are converted from dp to pixels so they scale with screen
        // density.
        mCodeEditText.setBorderHeight(UiUtil.dp2px(1));
        mCodeEditText.setBorderColor(Color.LTGRAY);
        mCodeEditText.setBorderHighlightColor(0xffe43131);
        mCodeEditText.setSpace(UiUtil.dp2px(12));
    }

    @OnTextChanged(value = R.id.codeEditText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onCodeEditTextChanged(Editable editable) {
        // Runs on every edit, so typing the fourth character starts validation without a key
        // press.
        requestValidate(editable.toString());
    }

    private void requestValidate(String code) {
        // Any other length does nothing: "12" is ignored, while "1234" hides the keyboard and
        // sends a request.
        if (code.length() == 4) {

            // 隐藏键盘
            KeyboardUtil.hideSoftInput(mCodeEditText);

            // 显示加载中
            mLoadingDialog = ToastUtil.showLoading(this, "加载中...");
            mPresenter.validateCode(code);
        }
    }

    @Override
    public void validateCodeSuccess(long meetingId) {

        // 关闭加载中的菊花
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        // 打开会议详情
        String page = NetstudyUtil.getPage("/app/meeting/meetingDetail.htm");
        String url = UrlUtil.addParams(page, "meetingId=" + meetingId);
        PageUtil.startActivity(this, NavUtil.getNavBean("/app/meeting/meetingDetail.htm"), url, null);

        // Finishing removes this screen, so going back from the meeting detail does not return to
        // code entry.
        finish();
    }

    @Override
    public void showFaild(boolean isRefresh, String title, String msg) {

        // 关闭加载中的菊花
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        // Only msg is shown; title and isRefresh are not used.
        ToastUtil.showFail(this, msg);
    }

    @OnEditorAction(R.id.codeEditText)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //判断是否是发送或完成键
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE) {

            // Resubmits the current text from the keyboard; it still has to pass the
            // four-character check.
            requestValidate(v.getText().toString());
            // Returning true consumes the send or done action, so the default editor handling does
            // not run.
            return true;
        }
        // Other editor actions fall through to default handling.
        return false;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
