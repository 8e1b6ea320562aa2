/*
 * Runs the personal-centre settings screen, whose rows are shown or hidden by login state, a build
 * check and server data. When the intent carries a "url" extra, SettingPresenter requests the
 * settings and calls back loadSuccess; a logout request calls back loginoutSuccess. mRequestId and
 * needRefresh let onResume reload the settings after RequestUtil reports a newer request, while
 * the two QR address fields carry values from loadSuccess to the official-account row's click. The
 * eye-protection path checks the write-settings permission, turns off auto brightness, reads the
 * current brightness and opens a slider dialog whose changes this activity writes back through its
 * SeekBar listener.
 */
package net.quatenex.netstudy.phone.business.personal.setting;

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
import com.gyf.barlibrary.ImmersionBar;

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
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.personal.aboutUs.AboutUsActivity;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationActivity;

import org.json.JSONObject;

/**
 * Description: 个人中心设置
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingContract.View, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tv_get_more_study)
    TextView tvGetMoreStudy;
    @BindView(R.id.kh_head_layout)
    RelativeLayout khHeadLayout;
    @BindView(R.id.kh_back_btn)
    ImageView khBackBtn;
    @BindView(R.id.kh_center_title)
    TextView khCenterTitle;
    @BindView(R.id.kh_right_txt)
    TextView khRightTxt;
    @BindView(R.id.login_rl)
    RelativeLayout loginRl;
    @BindView(R.id.login_tv)
    TextView loginTv;
    @BindView(R.id.bind_rl)
    RelativeLayout bindRl;
    @BindView(R.id.phoneNum)
    TextView phoneNum;
    @BindView(R.id.change_pwd_rl)
    RelativeLayout changePwdRl;
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.change_address)
    RelativeLayout changeAddress;
    @BindView(R.id.msg_push)
    RelativeLayout msgPush;
    @BindView(R.id.about_rl)
    RelativeLayout aboutRl;
    @BindView(R.id.cacheSize)
    TextView cacheSize;
    @BindView(R.id.kh_right_iv)
    ImageView khRightIv;
    @BindView(R.id.switchMsg)
    Switch switchMsg;
    @BindView(R.id.rl_change_device)
    RelativeLayout rlChangeDevice;
    @BindView(R.id.tv_deviceName)
    TextView tvDeviceName;
    @BindView(R.id.rl_account_correlation)
    RelativeLayout rlAccountCorrelation;
    @BindView(R.id.rl_protect_eye)
    RelativeLayout rlProtectEye;
    /**
     * Set to this activity in initView and used by anonymous listeners and dialogs; it is null
     * until initView runs.
     */
    SettingActivity context;//上下文

    /**
     * -1 means no request id has been recorded, and onResume skips the check in that case;
     * initView replaces it with the newest id from RequestUtil.
     */
    private long mRequestId = -1;
    /**
     * Set and cleared only inside onResume, so each detected change causes one initData call.
     */
    private boolean needRefresh = false;

    /**
     * Holds the loading dialog opened by login() so that loginoutSuccess can dismiss it.
     */
    private Dialog loginoutDialog;

    /**
     * Comes from the launching intent's "url" extra; when it is absent, initData returns without
     * any settings request.
     */
    private String url;//请求地址

    @BindView(R.id.rl_office_account)
    RelativeLayout rlOfficeAccount;//公众号
    @BindView(R.id.line_office_account)
    View lineOfficeAccount;
    /**
     * loadSuccess overwrites these only with non-blank values, so an earlier address survives a
     * later response that leaves the field blank.
     */
    private String wechatQrUrl;//查阅二维码地址
    private String wechatQrShareUrl;//分享二维码地址

    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status-bar text on a white bar; the keyboard starts hidden and the window resizes
        // when it appears.
        return ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).
                statusBarColor(R.color.kh_base_nav_color_white).
                fitsSystemWindows(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;

        // The change-device row is hidden whenever NetstudyUtil.isLinChuang() returns true.
        if(NetstudyUtil.isLinChuang()){
            rlChangeDevice.setVisibility(View.GONE);
        }else{
            rlChangeDevice.setVisibility(View.VISIBLE);
        }

        // The account-correlation row is decided once here; refreshStatus and loginoutSuccess do
        // not change it later.
        if (LoginUtil.isLogin(this)) {
            rlAccountCorrelation.setVisibility(View.VISIBLE);
        } else {
            rlAccountCorrelation.setVisibility(View.GONE);
        }
        url = getIntent().getStringExtra("url");
        //设置标题
        khCenterTitle.setText("设置");
        tvGetMoreStudy.setText("获取更多学习资料");

        //记录当前刷新id
        mRequestId = RequestUtil.getNewestRequestId(context);
        //登录状态
        refreshStatus();
        getCacheSize();//获取缓存大小
    }

    //获取缓存大小
    private void getCacheSize() {
        // Adds the byte totals of the internal cache, the external cache and the directory
        // FileUtil.getFile("//") resolves to, then formats the sum once for the label.
        String sizeStr = FileUtil.formetFileSize(FileUtil.getFileOrFilesSize(
                ContextUtil.getApplication().getCacheDir().getAbsolutePath())
                + FileUtil.getFileOrFilesSize(ContextUtil.getApplication().getExternalCacheDir().getAbsolutePath())
                + FileUtil.getFileOrFilesSize(FileUtil.getFile("//").getAbsolutePath()));
        cacheSize.setText(sizeStr);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Created after super.initPresenter() so mPresenter ends up as this screen's
        // SettingPresenter and is not replaced by the base setup.
        mPresenter = new SettingPresenter(this);
    }

    @Override
    protected void initData() {
        if (url == null) {
            return;
        }
        mPresenter.settingRequest(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the stored id is validated, it advances to the newest id first, so the same change
        // does not trigger a second reload on a later resume.
        if (mRequestId != -1) {
            if (RequestUtil.validateRequestId(mRequestId,context)) {
                mRequestId = RequestUtil.getNewestRequestId(context);
                needRefresh = true;
            }
        }
        if (needRefresh) {
            // Cleared before initData so an exception or re-entry cannot reload twice for one
            // change.
            needRefresh = false;
            initData();
        }
    }

    @Override
    public void loadSuccess(JSONObject jsonObject) {
        //是否允许修改手机号
        bindRl.setClickable(false);
        boolean canModifyPhone = jsonObject.optBoolean("canModifyPhone");
        if (true == canModifyPhone) {
            bindRl.setClickable(true);
        }

        //绑定的手机号码
        String phone;
        boolean isLogin = jsonObject.optBoolean("isLogin");
        // The phone is shown only when isLogin is true and mainPhone is non-blank; for example
        // {"isLogin":true,"mainPhone":""} shows the "not bound" placeholder.
        if (true == isLogin && !ValidateUtil.isBlank(jsonObject.optString("mainPhone"))) {
            phone = jsonObject.optString("mainPhone");
        } else {
            phone = "未绑定";
        }
        phoneNum.setText(phone);
        //判断是否允许修改密码
        if (!jsonObject.isNull("isLocalUser")) {//如果字段为空，不更改
            boolean isLocalUser = jsonObject.optBoolean("isLocalUser");
            if (!isLocalUser) {
                changePwdRl.setVisibility(View.GONE);
            }
        }

        // Runs after the phone text is set, so if the local login check says logged out, the
        // placeholder replaces any phone number from the response.
        refreshStatus();
        //处理公众号
        if (!ValidateUtil.isBlank(jsonObject.optString("wechatQrUrl"))) {
            this.wechatQrUrl = jsonObject.optString("wechatQrUrl");
        }
        if (!ValidateUtil.isBlank(jsonObject.optString("wechatQrShareUrl"))) {
            this.wechatQrShareUrl = jsonObject.optString("wechatQrShareUrl");
        }
        // The row and its divider are shown only when both addresses are known; this method never
        // hides them again.
        if (!ValidateUtil.isBlank(this.wechatQrUrl) && !ValidateUtil.isBlank(this.wechatQrShareUrl)) {
            rlOfficeAccount.setVisibility(View.VISIBLE);
            lineOfficeAccount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据登录状态刷新相关view
     */
    private void refreshStatus() {
        // When logged in, the switch follows PushUtil.isOpen() and "push_status" is stored as "1"
        // when push is open or null when it is closed, keeping the same encoding switchMsg uses.
        if (LoginUtil.isLogin(this)) {//已登录
            changeAddress.setVisibility(View.GONE);
            msgPush.setVisibility(View.VISIBLE);
            if (!PushUtil.isOpen()) {//未打开
                switchMsg.setChecked(false);
                DataUtil.setData("push_status", null);
            } else {
                switchMsg.setChecked(true);
                DataUtil.setData("push_status", "1");
            }
            loginTv.setText("退出登录");
        } else {//未登录
            changeAddress.setVisibility(View.VISIBLE);
            msgPush.setVisibility(View.GONE);
            loginTv.setText("登录");
            phoneNum.setText("未绑定");
        }
    }

    @Override
    public void loginoutSuccess(String jsonStr) {
        // The loading dialog is dismissed before either outcome is handled.
        if (loginoutDialog != null && loginoutDialog.isShowing()) {
            loginoutDialog.dismiss();
        }
        // Only the response text "success", in any letter case, counts as logged out. Stored user
        // info for the current domain is blanked, the logout flag is set, the user id is reset to
        // "0", the login page is opened and push status is updated.
        if ("success".equalsIgnoreCase(jsonStr)) {
            refreshStatus();
            //清除数据库信息
            ConfigDaoUtil.updateConfig("user_info" + "-" + NetstudyUtil.getDomain(), "");
            DataUtil.setData("loginout", "true");
            DataUtil.setData("user_data_user_id", "0");
            LoginUtil.login(this);

            PushUtil.updatePushStatus(true);
        } else {
            // Any other response resets the rows to the logged-out look, leaves the phone text
            // empty instead of showing the placeholder, removes the isLogin cookie and cake for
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
    protected boolean isImmersionBarEnabled() {
        return true;
    }


    //返回上一页面
    @SingleClick
    @OnClick(R.id.kh_back_btn)
    void back(View view) {
        // Closing the activity also reaches onDestroy, which deletes the exported log.
        SettingActivity.this.finish();
    }

    //绑定手机号码
    @SingleClick
    @OnClick(R.id.bind_rl)
    void bind(View view) {
        //跳转至修改手机页面
        String path = "/app/student/settingPhone.htm";
        // NavUtil and NetstudyUtil resolve the same path into navigation data and a page; the
        // password and feedback rows follow the same pattern.
        PageUtil.startActivity(SettingActivity.this, NavUtil.getNavBean(path), NetstudyUtil.getPage(path), null);
    }

    //修改密码
    @SingleClick
    @OnClick(R.id.change_pwd_rl)
    void changePwd(View view) {
        String path = "/app/student/pwd.htm";
        PageUtil.startActivity(SettingActivity.this, NavUtil.getNavBean(path), NetstudyUtil.getPage(path), null);
    }

    //切换地址
    @SingleClick
    @OnClick(R.id.change_address)
    void changeAdress(View view) {
        // Acts only while logged out. The success toast goes through ContextUtil.post because the
        // URL callback is not assumed to arrive on the UI thread.
        if (!LoginUtil.isLogin(this)) {
            changeAddress.setVisibility(View.VISIBLE);
            UrlInputView urlInputView = new UrlInputView(this.context, null);
            urlInputView.setUrlListener(new UrlInputView.UrlListener() {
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
            urlInputView.show();
        }
    }

    //代理
    @SingleClick
    @OnClick(R.id.proxy)
    void setProxy(View view) {
        // ProxyUtil owns the whole proxy dialog; this screen only opens it.
        ProxyUtil.showDialog(this);
    }

    //切换推送
    @SingleClick
    @OnClick(R.id.switchMsg)
    void switchMsg(View view) {
        // The toggle is chosen from PushUtil.isOpen() rather than the switch's own checked state,
        // and "push_status" is kept in step with the choice. When logged out, the row is only
        // hidden.
        if (LoginUtil.isLogin(this)) {//已登录
            msgPush.setVisibility(View.VISIBLE);
            if (PushUtil.isOpen()) {//打开状态
                PushUtil.turnOff(this.context);
                ToastUtil.showSuccess(this, "消息推送已关闭");
                DataUtil.setData("push_status", null);
            } else {
                PushUtil.turnOn(this.context);
                ToastUtil.showSuccess(this, "消息推送已开启");
                DataUtil.setData("push_status", "1");
            }
        } else {
            msgPush.setVisibility(View.GONE);
        }
    }


    //清理缓存
    @SingleClick
    @OnClick(R.id.clearCache)
    void clearCache(View view) {
        // On confirm, ClearCacheUtil clears the cache and the label is set to the fixed text
        // "0.00M" instead of being measured again.
        ToastUtil.showConfirm(this, "", "是否清理缓存？", "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClearCacheUtil.clearCache();
                        ToastUtil.showTip(context, "清理成功");
                        cacheSize.setText("0.00M");
                    }
                }, "", null);
    }

    //导出日志
    @SingleClick
    @OnClick(R.id.exportLog)
    void exportLog(View view) {
        // The presenter produces the export; onDestroy asks it to delete the exported log.
        mPresenter.exportLog();
    }


    //用户反馈
    @SingleClick
    @OnClick(R.id.userSuggestion)
    void userSuggestion(View view) {
        String path = "/app/user/userSuggestion.htm";
        PageUtil.startActivity(SettingActivity.this, NavUtil.getNavBean(path), NetstudyUtil.getPage(path), null);
    }

    //关于
    @SingleClick
    @OnClick(R.id.about)
    void about(View view) {
        // Opens AboutUsActivity directly, without the path-based navigation used by other rows.
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    //登录状态切换
    @SingleClick
    @OnClick(R.id.login_rl)
    void login(View view) {
        if (LoginUtil.isLogin(this)) {//退出登录
            // The dialog is stored so loginoutSuccess can dismiss it. The logout URL carries the
            // device id from the push module's PushUtil, which is a different class from the
            // imported one, and the teacher flag and cleared push token are set before the request
            // goes out.
            loginoutDialog = ToastUtil.showLoading(this, "正在退出...");
            String url = "/app/logout.htm?deviceId=" + net.quatenex.netstudy.push.PushUtil.getDeviceId();

            if (LoginUtil.isTeacher(this)) {
                DataUtil.setData("teacherLoginout", "true");
            }
            PushUtil.savePushToken = null;
            mPresenter.loginout(url);

        } else {//跳转登录界面
            // A logged-out tap only starts the login flow; refreshStatus runs again when
            // loadSuccess or loginoutSuccess is called.
            LoginUtil.login(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QR scan results are handed to QrScanUtil. Request code 111 is the write-settings screen
        // opened by onViewClicked, and both of its branches only log; the brightness dialog is not
        // reopened from here.
        if (requestCode == QrScanUtil.REQUEST_CODE) {
            QrScanUtil.backScan(this, resultCode, data);
        }
        if (requestCode == 111) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    LogUtil.error("zzzzzzzzzzz", "onActivityResult write settings ok");
                } else {
                    LogUtil.error("zzzzzzzzzzz", "onActivityResult write settings granted");
                    //获取WRITE_SETTINGS权限失败
                }
            }
        }
    }

    @SingleClick
    @OnClick(R.id.rl_protect_eye)
    public void onViewClicked() {
        // On API 23 and later, changing system brightness needs the write-settings grant. Without
        // it, a confirm dialog opens the system grant screen for this package with request code
        // 111; with it, or on older versions, auto brightness is turned off before the current
        // value is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {


                ToastUtil.showConfirm(context, "温馨提示", "请开启亮度调节权限，便于您进行护眼模式设置", "开启", new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 111);
                    }
                }, null, null);

            } else {
                BrightnessUtil.autoBrightness(this, false);
                getScreenBrightness();
            }
        } else {
            BrightnessUtil.autoBrightness(this, false);
            getScreenBrightness();
        }
    }

    /**
     * The dialog cannot be closed by touching outside it, only by its close icon. Its window is
     * centred at 340 by 180 dp.
     */
    private void showProtectEyeDialog(int bright) {
        final Dialog dialog = new Dialog(context, net.quatenex.netstudy.base.R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.kh_phone_dialog_bright_progress, null);
        SeekBar seekBar = view.findViewById(R.id.text_seek_Bar);
        ImageView close = view.findViewById(R.id.img_close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Progress is set before the listener is attached, so this initial value is not saved back
        // as a brightness change.
        seekBar.setProgress(bright);
        seekBar.setOnSeekBarChangeListener(this);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = UiUtil.dp2px(340);
        attributes.height = UiUtil.dp2px(180);
        window.setAttributes(attributes);
        dialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.error("seekBar", String.valueOf(progress));
        // Progress is multiplied by 2.55 and truncated; for example, progress 50 gives 127.5 and
        // is saved as 127. Every change, whether from the user or from code, is written
        // immediately.
        double setB = progress * 2.55;
        int bright = (int) setB;
        LogUtil.error("SetseekBarBright", String.valueOf(bright));
        BrightnessUtil.saveBrightness(SettingActivity.this, bright);
    }

    /**
     * Saving happens in onProgressChanged, so the start and stop touch callbacks have no work to
     * do.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void getScreenBrightness() {
        int bright = BrightnessUtil.getScreenBrightness(this);
        // Applies the inverse scaling and truncates: brightness 128 gives 50.19, so the slider
        // starts at 50. Saving 50 stores 127, which reads back as 49.8 and shows 49.
        double setBright = bright / 2.55;
        int currentBright = (int) setBright;
        LogUtil.error("getScreenBrightness", String.valueOf(bright));
        LogUtil.error("setScreenBrightness", String.valueOf(currentBright));
        showProtectEyeDialog(currentBright);
    }

    @OnClick(R.id.rl_change_device)
    public void onChangeDeviceViewClicked() {
        // The whole change-device flow runs inside ChangeDeviceUtil's dialog.
        ChangeDeviceUtil.showGradeUpDialog(this);
    }

    @Override
    protected void onDestroy() {
        // The exported log is deleted before the base class tears down, which is why the presenter
        // is null-checked first.
        if (mPresenter != null) {
            mPresenter.deleteExportLog();
        }
        super.onDestroy();
    }

    @SingleClick
    @OnClick(R.id.rl_office_account)
    public void onrlOfficeAccountClicked() {

        // The dialog receives a Gson object as a string: isReportTip is false for this entry
        // point, and the two QR addresses come from the latest loadSuccess. The callback ignores
        // its result.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isReportTip",false); //是否是报告关注公众号
        jsonObject.addProperty("qrUrl",this.wechatQrUrl);
        jsonObject.addProperty("qrShareUrl",this.wechatQrShareUrl);
        DialogUtil.showOfficeAccountDialogForNative(this, jsonObject.toString(), new CommonCallBack() {
            @Override
            public void back(String result, View v) {
            }
        });
    }
    @SingleClick
    @OnClick(R.id.rl_account_correlation)
    public void onAccountCorrelationViewClicked() {
        // Reachable only when initView found the user logged in, because the row is hidden
        // otherwise.
        startActivity(new Intent(this, AccountCorrelationActivity.class));
    }
}
