/*
 * The pad settings screen: it binds the rows of a settings layout, asks SettingPresenter for
 * account settings using the "url" extra, and reshapes the rows from the JSON returned to
 * loadSuccess and from local login state in refreshStatus. Row clicks open web pages through
 * PageUtil, open native activities or dialogs, or call the presenter (logout, log export), whose
 * logout result returns through loginoutSuccess. A request id saved at start is checked in
 * onResume to decide whether to reload the settings. A brightness dialog drives screen brightness
 * through the SeekBar callbacks this class implements.
 */
package net.quatenex.netstudy.pad.business.personal.setting;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.component.qrCode.QrScanUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.db.config.ConfigDaoUtil;
import net.quatenex.netstudy.base.dialog.DialogUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.BrightnessUtil;
import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.ChangeDeviceUtil;
import net.quatenex.netstudy.base.util.ClearCacheUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.ProxyUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.push.PushUtil;
import net.quatenex.netstudy.base.view.UrlInputView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.personal.aboutUs.AboutUsActivity;
import net.quatenex.netstudy.pad.business.personal.accountCorrelation.AccountCorrelationPadActivity;
import net.quatenex.netstudy.phone.business.personal.setting.SettingContract;
import net.quatenex.netstudy.phone.business.personal.setting.SettingPresenter;

import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingContract.View, SeekBar.OnSeekBarChangeListener {
    @BindView(R2.id.kh_head_layout)
    RelativeLayout khHeadLayout;
    @BindView(R2.id.kh_back_btn)
    ImageView khBackBtn;
    @BindView(R2.id.kh_right_txt)
    TextView khRightTxt;
    @BindView(R2.id.kh_center_title)
    TextView khCenterTitle;
    @BindView(R2.id.kh_right_iv)
    ImageView khRightIv;
    @BindView(R2.id.change_pwd_rl)
    RelativeLayout changePwdRl;
    @BindView(R2.id.change_address_rl)
    RelativeLayout changeAddress;
    @BindView(R2.id.msg_push_rl)
    RelativeLayout msgPush;
    @BindView(R2.id.login_tv)
    TextView loginTv;
    @BindView(R2.id.arrow)
    ImageView arrow;
    @BindView(R2.id.bind_rl)
    RelativeLayout bindRl;
    @BindView(R2.id.cache_size)
    TextView cacheSize;
    @BindView(R2.id.about_rl)
    RelativeLayout aboutRl;
    @BindView(R2.id.phone_num)
    TextView phoneNum;
    @BindView(R2.id.tv_getMoreStudy)
    TextView tvGetMoreStudy;
    @BindView(R2.id.login_rl)
    RelativeLayout loginRl;
    @BindView(R2.id.switch_msg)
    Switch switchMsg;
    @BindView(R2.id.tv_device)
    TextView tvDeviceType;
    @BindView(R2.id.rl_chage_device)
    RelativeLayout rlChangeDevice;
    @BindView(R2.id.rl_protect_eye)
    RelativeLayout rlProtectEye;
    @BindView(R2.id.rl_office_account)
    RelativeLayout rlOfficeAccount;
    @BindView(R2.id.rl_account_correlation)
    RelativeLayout rlAccountCorrelation;
    @BindView(R2.id.line_officeaccount)
    View lineOfficeAccount;

    /**
     * Loading dialog kept by login() while the logout request runs, so loginoutSuccess can dismiss
     * it.
     */
    private Dialog loginoutDialog;

    /**
     * -1 means no id has been taken yet; onResume skips the request-id check while it holds -1.
     */
    private long mRequestId = -1;
    /**
     * Set only inside onResume and cleared there before reloading, so each resume triggers at most
     * one reload.
     */
    private boolean needRefresh = false;
    /**
     * Taken from the intent extra "url" (null if the extra is absent) and passed unchanged to
     * settingRequest.
     */
    private String url;
    /**
     * Assigned in initView and used by the anonymous listeners and dialogs; it is null before
     * initView runs.
     */
    SettingActivity context;
    /**
     * Keeps its earlier value when a later response carries a blank wechatQrUrl, because
     * loadSuccess only overwrites it with non-blank text.
     */
    private String wechatQrUrl;
    /**
     * 微信二维码分享链接
     */
    private String wechatQrShareUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ac_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On LinChuang builds the device-change row is hidden; loadSuccess also keeps the
        // office-account row hidden for them.
        if (NetstudyUtil.isLinChuang()) {
            rlChangeDevice.setVisibility(View.GONE);
        } else {
            rlChangeDevice.setVisibility(View.VISIBLE);
        }
        context = this;

        url = getIntent().getStringExtra("url");
        khCenterTitle.setText("设置");
        tvGetMoreStudy.setText("获取更多学习资料");
        // Baseline id that onResume later passes to RequestUtil.validateRequestId to decide
        // whether the settings need reloading.
        mRequestId = RequestUtil.getNewestRequestId(context);
        // Sets the login-dependent rows from local state at once, before any server response
        // arrives.
        refreshStatus();
        getCacheSize();
    }

    /**
     * Adds the sizes of the internal cache dir, the external cache dir and the folder
     * FileUtil.getFile("//") returns, then shows the total in the format FileUtil.formetFileSize
     * produces.
     */
    private void getCacheSize() {
        long size = 0;
        size = size
                + FileUtil.getFileOrFilesSize(ContextUtil.getApplication().getCacheDir().getAbsolutePath());
        size = size
                + FileUtil.getFileOrFilesSize(ContextUtil.getApplication().getExternalCacheDir().getAbsolutePath());
        size = size + FileUtil.getFileOrFilesSize(FileUtil.getFile("//").getAbsolutePath());
        cacheSize.setText(FileUtil.formetFileSize(size));
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // initData and the click handlers call mPresenter, so it has to be created here.
        mPresenter = new SettingPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.settingRequest(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the saved id still validates, it is replaced by the newest id and a reload is
        // flagged; with -1 the check is skipped entirely.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, context)) {
            mRequestId = RequestUtil.getNewestRequestId(context);
            needRefresh = true;
        }
        if (needRefresh) {
            needRefresh = false;
            initData();
        }
    }

    @Override
    public void loadSuccess(JSONObject jsonObject) {
        // optBoolean returns false for a missing key, so a response without canModifyPhone leaves
        // the phone row unclickable.
        bindRl.setClickable(false);
        bindRl.setClickable(true == jsonObject.optBoolean("canModifyPhone"));

        String phone = "未绑定";
        // The phone is shown only when isLogin is true and mainPhone is non-blank; otherwise the
        // row reads "未绑定".
        if (true == jsonObject.optBoolean("isLogin")
                && !ValidateUtil.isBlank(jsonObject.optString("mainPhone"))) {
            phone = jsonObject.optString("mainPhone");
        }
        phoneNum.setText(phone);

        // Only an explicit false hides the password row; an absent or JSON-null isLocalUser leaves
        // it as it is, and nothing here shows it again.
        if (!jsonObject.isNull("isLocalUser") && !jsonObject.optBoolean("isLocalUser")) {
            changePwdRl.setVisibility(View.GONE);
        }
        // Runs after the phone text is set, so a locally logged-out user gets "未绑定" even if the
        // response carried a phone number.
        refreshStatus();

        if (!ValidateUtil.isBlank(jsonObject.optString("wechatQrUrl"))) {
            wechatQrUrl = jsonObject.optString("wechatQrUrl");
        }
        if (!ValidateUtil.isBlank(jsonObject.optString("wechatQrShareUrl"))) {
            wechatQrShareUrl = jsonObject.optString("wechatQrShareUrl");
        }

        // The row needs both QR URLs (possibly kept from an earlier response) and a non-LinChuang
        // build; this code only makes it visible and never hides it again.
        if (!ValidateUtil.isBlank(wechatQrUrl)
                && !ValidateUtil.isBlank(wechatQrShareUrl)
                && !NetstudyUtil.isLinChuang()) {
            rlOfficeAccount.setVisibility(View.VISIBLE);
            lineOfficeAccount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Login state comes from LoginUtil, and the push switch mirrors PushUtil.isOpen rather than
     * any server value.
     */
    private void refreshStatus() {
        if (LoginUtil.isLogin(this)) {
            changeAddress.setVisibility(View.GONE);
            msgPush.setVisibility(View.VISIBLE);
            if (!PushUtil.isOpen()) {
                switchMsg.setChecked(false);
            } else {
                switchMsg.setChecked(true);
            }
            loginTv.setText("退出登录");
        } else {
            changeAddress.setVisibility(View.VISIBLE);
            msgPush.setVisibility(View.GONE);
            loginTv.setText("登录");
            phoneNum.setText("未绑定");
        }
    }

    @Override
    public void loginoutSuccess(String message) {
        if (loginoutDialog != null && loginoutDialog.isShowing()) {
            loginoutDialog.dismiss();
        }
        // The presenter's message counts as success only when it equals "success", ignoring case.
        if ("success".equalsIgnoreCase(message)) {
            refreshStatus();
            // Clears the stored user info keyed by "user_info-" plus the current domain, marks a
            // logout, resets the stored user id to "0" and updates the push status before opening
            // the login page.
            ConfigDaoUtil.updateConfig("user_info" + "-" + NetstudyUtil.getDomain(), "");
            DataUtil.setData("loginout", "true");
            DataUtil.setData("user_data_user_id", "0");
            PushUtil.updatePushStatus(true);
            String url = NetstudyUtil.getPage("/app/login.htm");
            try {
                // Adds a redirectUrl parameter holding the URL-encoded index page, so ":" and "/"
                // become %3A and %2F. UTF-8 is a charset every Java platform must support, so the
                // catch only logs.
                url = UrlUtil.addParams(url,
                        "redirectUrl=" + URLEncoder.encode(NetstudyUtil.getPage("/app/index.htm"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            PageUtil.startActivity(this, NavUtil.getNavBean("/app/login.htm"), url, null);
        } else {
            // Failure branch: shows the logged-out rows, removes the isLogin cookie and cake for
            // the domain, and shows a failure toast.
            changeAddress.setVisibility(View.VISIBLE);
            msgPush.setVisibility(View.GONE);
            loginTv.setText("登录");
            phoneNum.setText("");
            CookieUtil.removeCookie("isLogin", NetstudyUtil.getDomain(), this);
            CakeUtil.removeCake("isLogin", NetstudyUtil.getDomain());
            ToastUtil.showFail(this, "请求失败");
        }
    }

    @Override
    public int padSmallActivity() {
        return 1;
    }

    @SingleClick
    @OnClick(R2.id.kh_back_btn)
    void back(View view) {
        finish();
    }

    @SingleClick
    @OnClick(R2.id.bind_rl)
    void bind(View view) {
        // bind_rl's clickability is set by loadSuccess; a logged-out tap starts login instead of
        // opening the phone page.
        if (LoginUtil.isLogin(this)) {
            PageUtil.startActivity(this, NavUtil.getNavBean("/app/student/settingPhone.htm"), NetstudyUtil
                    .getPage("/app/student/settingPhone.htm"), null);
        } else {
            LoginUtil.login(this);
        }

    }

    @SingleClick
    @OnClick(R2.id.change_pwd_rl)
    void changePwd(View view) {
        if (LoginUtil.isLogin(this)) {
            PageUtil.startActivity(this, NavUtil.getNavBean("/app/student/pwd.htm"), NetstudyUtil.getPage("/app/student/pwd" +
                    ".htm"), null);
        } else {
            LoginUtil.login(this);
        }
    }

    @SingleClick
    @OnClick(R2.id.change_address_rl)
    void changeAdress(View view) {
        // Acts only for logged-out users. The entered address goes to the UrlInputView listener,
        // which posts a success toast through ContextUtil.post.
        if (!LoginUtil.isLogin(this)) {
            changeAddress.setVisibility(View.VISIBLE);

            UrlInputView urlView = new UrlInputView(context, null);
            urlView.setUrlListener(new UrlInputView.UrlListener() {
                @Override
                public void url(String url) {
                    ContextUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showSuccess(context, "地址切换成功！");
                        }
                    });
                }
            });
            urlView.show();
        }
    }

    @SingleClick
    @OnClick(R2.id.rl_setProxy)
    void setProxy(View view) {
        ProxyUtil.showDialog(SettingActivity.this);
    }

    @SingleClick
    @OnClick(R2.id.switch_msg)
    void switchMsg(View view) {
        // The toggle follows PushUtil.isOpen, not the switch's checked state; a logged-out tap
        // just hides the push row.
        if (LoginUtil.isLogin(this)) {
            msgPush.setVisibility(View.VISIBLE);
            if (PushUtil.isOpen()) {//开启状态
                PushUtil.turnOff(context);
            } else {
                PushUtil.turnOn(context);
            }
        } else {
            msgPush.setVisibility(View.GONE);
        }
    }

    @SingleClick
    @OnClick(R2.id.clear_cache)
    void clearCache(View view) {
        // After clearing, the label is set to the fixed text "0.00M" rather than measured again
        // with getCacheSize.
        ToastUtil.showConfirm(SettingActivity.this, "", "是否清理缓存？", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearCacheUtil.clearCache();
                ToastUtil.showTip(context, "清理成功");
                cacheSize.setText("0.00M");
            }
        }, "", null);
    }

    @SingleClick
    @OnClick(R2.id.export_log)
    void exportLog(View view) {
        mPresenter.exportLog();
    }

    @SingleClick
    @OnClick(R2.id.user_suggestion_rl)
    void userSuggestion(View view) {
        PageUtil.startActivity(this, NavUtil.getNavBean("/app/user/userSuggestion.htm"),
                NetstudyUtil.getPage("/app/user/userSuggestion.htm"), null);
    }

    @SingleClick
    @OnClick(R2.id.about_rl)
    void about(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @SingleClick
    @OnClick(R2.id.login_rl)
    void login(View view) {
        if (LoginUtil.isLogin(this)) {
            // The returned dialog is stored in loginoutDialog so loginoutSuccess can close it when
            // the presenter reports back.
            loginoutDialog = ToastUtil.showLoading(SettingActivity.this, "正在退出...");
            // The device id comes from net.quatenex.netstudy.push.PushUtil, a different class from
            // the imported PushUtil used elsewhere here.
            String url = "/app/logout.htm?deviceId=" + net.quatenex.netstudy.push.PushUtil.getDeviceId();
            if (LoginUtil.isTeacher(this)) {
                DataUtil.setData("teacherLoginout", "true");
            }
            // The saved push token is cleared before the logout request is sent.
            PushUtil.savePushToken = null;
            mPresenter.loginout(url);
        } else {

            // Logged-out branch: opens the same login page with the encoded index redirect that
            // loginoutSuccess builds.
            String url = NetstudyUtil.getPage("/app/login.htm");
            try {
                url = UrlUtil.addParams(url,
                        "redirectUrl=" + URLEncoder.encode(NetstudyUtil.getPage("/app/index.htm"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            PageUtil.startActivity(this, NavUtil.getNavBean("/app/login.htm"), url, null);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QR-scan request code is forwarded; the code 111 used by
        // WriteSettingsClickListener gets no handling here.
        if (requestCode == QrScanUtil.REQUEST_CODE) {
            QrScanUtil.backScan(this, resultCode, data);
        }
    }

    @SingleClick
    @OnClick(R2.id.rl_protect_eye)
    public void onViewClicked() {
        // Settings.System.canWrite exists only from API 23, so older versions go straight to the
        // brightness dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本不低于23

            if (!Settings.System.canWrite(this)) {
                // Without write-settings permission the confirm dialog's "开启" button sends the
                // user to the system permission page instead of opening the brightness dialog.
                ToastUtil.showConfirm(context, "温馨提示", "请开启亮度调节权限，便于您进行护眼模式设置", "开启", new WriteSettingsClickListener(SettingActivity.this), null, null);
            } else {
                //开启关闭屏幕亮度自动调节
                BrightnessUtil.autoBrightness(SettingActivity.this, false);
                getScreenBrightness();
            }
        } else {
            //开启关闭屏幕亮度自动调节
            BrightnessUtil.autoBrightness(SettingActivity.this, false);
            getScreenBrightness();
        }
    }

    /**
     * 显示护眼模式seekbarDialog
     */
    private void showProtectEyeDialog(int currentProgress) {
        // A new dialog is built on each call; tapping outside does not close it, only the close
        // icon does, and it is sized to 340 by 180 dp.
        final Dialog dialog = new Dialog(context, net.quatenex.netstudy.base.R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.kh_pad_dialog_bright_progress, null);
        SeekBar seekBar = view.findViewById(R.id.text_seek_Bar);
        ImageView imgCancelDialog = view.findViewById(R.id.img_close_dialog);

        imgCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        seekBar.setProgress(currentProgress);
        // The listener is attached after setProgress, so the starting value is not written back
        // through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = UiUtil.dp2px(340);
        params.height = UiUtil.dp2px(180);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 给屏幕亮度赋值
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Treats progress as a percentage and scales it to 0–255, truncating: 50 becomes 127
        // (127.5 cut down). Each move of the bar saves the value through
        // BrightnessUtil.saveBrightness.
        int saveBrightness = (int) (progress * 2.55);
        BrightnessUtil.saveBrightness(this, saveBrightness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 获取屏幕亮度
     */
    private void getScreenBrightness() {

        int screenBrightness = BrightnessUtil.getScreenBrightness(this);
        // Reverse of the scaling in onProgressChanged, truncated: a brightness of 127 gives 127 /
        // 2.55 = 49.8, so 49. A round trip through the bar can therefore drift down by one step.
        int currentProgress = (int) (screenBrightness / 2.55);
        //显示seekBar
        showProtectEyeDialog(currentProgress);
    }


    /**
     * 权限授权再次点击回调
     */
    class WriteSettingsClickListener implements View.OnClickListener {
        /**
         * The activity that starts the permission screen, so it can use startActivityForResult.
         */
        final SettingActivity activity;

        WriteSettingsClickListener(SettingActivity activity) {
            this.activity = activity;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // Opens the system write-settings page for this app's package with request code 111;
            // after granting, the user taps the eye-protection row again to get the dialog.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            activity.startActivityForResult(intent, 111);
        }
    }

    @SingleClick
    @OnClick(R2.id.rl_chage_device)
    public void onChageDeviceViewClicked() {
        // Device switching is handled entirely by ChangeDeviceUtil's dialog.
        ChangeDeviceUtil.showGradeUpDialog(SettingActivity.this);
    }

    @SingleClick
    @OnClick(R2.id.rl_office_account)
    public void onOfficeAccountViewClicked() {
        // Packs the two WeChat QR URLs saved by loadSuccess with isReportTip set to false into the
        // JSON string the office-account dialog reads; the callback does nothing.
        JsonObject json = new JsonObject();
        json.addProperty("isReportTip", false);
        json.addProperty("qrUrl", wechatQrUrl);
        json.addProperty("qrShareUrl", wechatQrShareUrl);

        DialogUtil.showOfficeAccountDialogForNative(SettingActivity.this, json.toString(), new CommonCallBack() {
            @Override
            public void back(String content, View view) {
            }
        });
    }


    @SingleClick
    @OnClick(R2.id.rl_account_correlation)
    public void onAccountCorrelationViewClicked() {
        // Opens the native pad account-correlation screen with the same fade transition used for
        // the about page.
        startActivity(new Intent(this, AccountCorrelationPadActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
