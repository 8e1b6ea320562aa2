/*
 * Runs the app's main tabbed screen, choosing the pad or phone layout and locking the orientation
 * to match. initView fetches the newest request id and registers a VersionManager listener. When
 * no update is needed and no fragments exist yet, that listener calls init, which sets up the tab
 * bar, copies a tab URL from the launch intent, schedules a notification-permission prompt and
 * starts push. On phones, onNewIntent and onResume read one-shot flags in DataUtil (role change,
 * logout, teacher logout, login jump), rewrite this activity's own tabIndex extra and
 * re-initialize the tab bar, steering by the static CenterTabbarView.currentTab. recreateTab
 * carries a fact from onNewIntent to the next onResume.
 */
package net.quatenex.netstudy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.deprecated.BaseCenterTabbarView;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.ActivityUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeDialogUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.push.PushUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.permission.bean.Special;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces;
import net.quatenex.netstudy.phone.business.main.CenterTabbarView;

public class CenterActivity extends BaseActivity
{
    /**
     * Null until initView runs, so tabIndex checks it before use.
     */
    private BaseCenterTabbarView centerTabbarView;
    private int index;
    /**
     * One pending URL per tab, indexed by TabIndexEnum.getValue(), so an enum value of 6 or more
     * would overflow it; filled by init and tabIndex and handed out live through getTabUrls.
     */
    private String[] tabUrls = new String[]{null,null,null,null,null,null};
    /**
     * Taken from the url's subIndex parameter in onNewIntent and also stored as "exerSubIndex";
     * null when the parameter is absent.
     */
    public String subIndex;
    // 用来保存TouchIntercepters
    private List<NetstudyInterfaces.TouchIntercepter> touchIntercepters = new ArrayList<>();
    /**
     * Created in initView; onResume, onPause and finish null-check it because they can run before
     * it exists.
     */
    private VersionManager versionManager;
    /**
     * Replaced in initView by the newest id. onNewIntent and onResume check it with
     * RequestUtil.validateRequestId: if it passes, it is refreshed to the newest id; if it fails,
     * changerole is reset and the rest of the handler is skipped.
     */
    private long mRequestId = Integer.MAX_VALUE;
    /**
     * Set by the teacher branch of onNewIntent and read-and-cleared by onResume, where a true
     * value skips the teacher tab-0 re-init.
     */
    private boolean recreateTab;

    @Override
    protected int getLayoutId() {
        return UiUtil.isPad() ? R.layout.kh_pad_ac_center : net.quatenex.netstudy.phone.R.layout.kh_phone_ac_center;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Pad only: dark status-bar icons, a placeholder status-bar view, and a resizing keyboard
        // that starts hidden; phones keep the base bar.
        if(UiUtil.isPad()){
            return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                    .statusBarView(R.id.pad_status_bar)
                    .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }else{
            return super.initImmersionBar();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pads are forced to landscape and phones to portrait; the request is made before
        // super.onCreate runs.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }
    /**
     * 初始化布局中的所有View
     */
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        //版本更新提示
        mRequestId = RequestUtil.getNewestRequestId(this);
        // The tab bar is found by the id buttonLayout and cast, so that view must be a
        // BaseCenterTabbarView.
        centerTabbarView = (BaseCenterTabbarView) findViewById(R.id.buttonLayout);
        versionManager = new VersionManager(this);
        // When no update is needed, the "update" entry is set to "hide", so the delayed permission
        // check in init does not treat it as an open dialog. init runs only if the fragment
        // manager has no fragments, which keeps a later callback from rebuilding tabs that already
        // exist.
        versionManager.setListener(new VersionManager.CheckVersionListener() {
            @Override
            public void needUpdate(boolean needUpdate) {
                LogUtil.debug("initView " + " needUpdate" + needUpdate);
                if(!needUpdate){
                    VersionManager.dialogMap.put("update","hide");
                    List<Fragment> list = CenterActivity.this.getSupportFragmentManager().getFragments();
                    LogUtil.debug("initView " + ValidateUtil.isEmpty(list));
                    if(ValidateUtil.isEmpty(list)) {
                        CenterActivity.this.init();
                    }
                }
            }
        });
        // Paired with unregisterReceiver in finish.
        versionManager.registerReceiver();
    }

    /**
     * Reached only through the version listener, so a screen whose update check says an update is
     * needed never gets here.
     */
    protected void init() {


        centerTabbarView.init();
        Bundle extras = getIntent().getExtras();
        LogUtil.debug("initData " + (extras == null));
        if(extras != null) {
            // The extra is cast directly, so any tabIndex extra must be a TabIndexEnum or be
            // absent.
            TabIndexEnum tab = (TabIndexEnum) extras.get("tabIndex");
            String url = getIntent().getExtras().getString("url");
            // The URL is kept only when both values are present; for example, a tab whose value is
            // 2 plus a non-blank url fills tabUrls[2].
            if(tab != null && !ValidateUtil.isBlank(url)){
                tabUrls[tab.getValue()] = url;
            }

        }

        //延迟两分钟弹窗
        DataUtil.setData("appStart", "true");
        // Scheduled only while "notificationpermission" is blank. It fires after 2*60*1000 =
        // 120000 ms (two minutes) and then stays quiet if the permission is already granted or any
        // VersionManager dialog entry is "show".
        if(ValidateUtil.isBlank(DataUtil.getData("notificationpermission"))) {
           UiUtil.postDelayed(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            boolean exitDialog = VersionManager.dialogMap.containsValue("show") ;
                            if(!PermissionUtil.notificitionPermission() && !exitDialog){
                                PermissionUtil.showNotificationDialog(CenterActivity.this, Special.NOTIFICATION);
                            }
                        }
                    },
                    2 * 60 * 1000L);
        }
        //初始化推送通道
        PushUtil.init(this);
    }

    /**
     * Saves the url in the tab's slot and as "MycourseJumpUrl", then switches tab; it does nothing
     * before initView has set the tab bar. A pending role change on phone forces tab 0 and leaves
     * this.index unchanged.
     */
    public void tabIndex(TabIndexEnum index, String url) {
        if(centerTabbarView != null) {
            tabUrls[index.getValue()] = url;
            DataUtil.setData("MycourseJumpUrl",url);
            if (!UiUtil.isPad() && "true".equals(DataUtil.getData("changerole"))) {
                centerTabbarView.tabIndex(0);
            } else {
                this.index = index.getValue();
                //老师端跳转到第3个之后的tab时，当前tab不超过3则最多切到tab 3
                if(!UiUtil.isPad() && LoginUtil.isTeacher(this) && CenterTabbarView.currentTab <=3 && this.index > 3){
                    if (CenterTabbarView.currentTab < 3) {
                        centerTabbarView.tabIndex(3);
                    }
                }else {
                    Log.e("zzzzz", "tabIndex: " + String.valueOf(this.index));
                    centerTabbarView.tabIndex(this.index);
                }
            }
        }
    }

    /**
     *  收到通知的处理
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The extras are read once for the null test and again for the url, so both calls must
        // return the same bundle.
        TabIndexEnum tab = intent.getExtras() == null ? null : (TabIndexEnum) intent.getExtras().get("tabIndex");
        Log.e("zzzzz", "onNewIntent: " + tab);
        if(tab != null) {
            String url = (String) intent.getExtras().get("url");
            // The url extra is cast to String; a null url leaves subIndex to whatever
            // UrlUtil.getParamByKey returns for null.
            subIndex =UrlUtil.getParamByKey("subIndex",url);
            DataUtil.setData("exerSubIndex",subIndex);
            tabIndex(tab, url);
        }
        // Pads stop after the tab switch; the role, login and teacher handling below is phone
        // only.
        if(UiUtil.isPad()){
            return ;
        }

        // A failed request-id check clears changerole and skips every branch below.
        if(RequestUtil.validateRequestId(mRequestId, this)){
            mRequestId = RequestUtil.getNewestRequestId(this);
        }else {
            DataUtil.setData("changerole", "false");
            return ;
        }

        // Cleared on each phone new intent, so only the teacher branch below can leave it true for
        // the next onResume.
        recreateTab = false;
        //切换身份的处理
        if ("true".equals(DataUtil.getData("changerole"))) {
            DataUtil.setData("changerole", "false");
            DataUtil.setData("exerSubIndex","0");
            if (LoginUtil.isTeacher(this)) {
                getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Find);
            } else {
                getIntent().putExtra("tabIndex", TabIndexEnum.Phone_MyCenter);
            }
            centerTabbarView.init();
            return ;
        }

        //退出登录的处理
        if ("true".equals(DataUtil.getData("loginout"))) {
            DataUtil.setData("loginout", "false");
            CenterTabbarView.currentTab = -1;
            getIntent().putExtra("tabIndex",  TabIndexEnum.Phone_Famous);
            centerTabbarView.init();
            return ;
        }

        //teacher
        if(LoginUtil.isTeacher(this) && centerTabbarView != null){
            recreateTab = true;

            if (CenterTabbarView.currentTab == 1) {
                CenterTabbarView.currentTab = -1;
                getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Exer);
                centerTabbarView.init();
            } else if (CenterTabbarView.currentTab == 2) {
                    getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Famous);
                    centerTabbarView.init();
            } else if (CenterTabbarView.currentTab == 3) {
                // this.index above 3 means the last tabIndex call was capped to tab 3, so the bar
                // is left as it is.
                if (this.index > 3) {
                    return ;
                }

                getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Taketopic);
                centerTabbarView.init();
            }else if (CenterTabbarView.currentTab == 0){
                getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Exer);
                centerTabbarView.init();
                centerTabbarView.tabIndex(0);
            }
        }

    }

    /**
     * 重写onResume方法(当页面重新显示时调用)
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Copied, then cleared, so the onNewIntent result affects only this one resume.
        boolean tabRecreated = recreateTab;
        recreateTab = false;

        // The ad shows only when both the flag and the bean are set, and both are cleared
        // afterwards so it shows once.
        if(!ValidateUtil.isBlank(DataUtil.getData("showAD")) && NoticeUtil.adBean != null){
            NoticeDialogUtil.showOperateNotice(CenterActivity.this,NoticeUtil.adBean);
            DataUtil.setData("showAD","");
            NoticeUtil.adBean = null;
        }
        ContextUtil.getContext().actionNum = 1;

        if(versionManager != null){
            versionManager.onResume();
        }
        // Pads only refresh the header; everything below is phone only.
        if(UiUtil.isPad()){
            getCenterTabbarView().refreshHeader();
            return;
        }
        // Android calls onNewIntent before onResume, so a logout flag is acted on only if a new
        // intent arrives first; otherwise it is dropped here.
        DataUtil.setData("loginout", "false");
        if("true".equals(DataUtil.getData("teacherLoginout"))) {
            DataUtil.setData("teacherLoginout", "false");
            // If the teacher is logged out, currentTab is set to 2 and the bar is re-initialized
            // on Phone_MyCenter.
            if (!LoginUtil.isLogin(this)) {
                CenterTabbarView.currentTab = 2;
                getIntent().putExtra("tabIndex", TabIndexEnum.Phone_MyCenter);
                centerTabbarView.init();
                return;
            }
        }
        //立即考试 点击登录跳转的页面处理
        if("true".equals(DataUtil.getData("loginJump2Otherpage"))){
            DataUtil.setData("loginJump2Otherpage","false");
            // Teachers map the current tab to a landing tab (2 to Famous, 3 to Taketopic, 0 to
            // Exer then tab 0, 4 to Find) and always return here, skipping the request-id check;
            // other roles fall through.
            if(LoginUtil.isTeacher(this) && centerTabbarView != null){
                if (CenterTabbarView.currentTab == 2) {
                    getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Famous);
                    centerTabbarView.init();
                } else if (CenterTabbarView.currentTab == 3) {
                    getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Taketopic);
                    centerTabbarView.init();
                }else if (CenterTabbarView.currentTab == 0){
                    getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Exer);
                    centerTabbarView.init();
                    centerTabbarView.tabIndex(0);
                }else if(CenterTabbarView.currentTab == 4){
                    getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Find);
                    centerTabbarView.init();
                }
                return;
            }
        }

        // The same request-id gate as in onNewIntent; a failed check skips the teacher re-init
        // below.
        if(RequestUtil.validateRequestId(mRequestId, this)){
            mRequestId = RequestUtil.getNewestRequestId(this);
        }else {
            DataUtil.setData("changerole", "false");
            return ;
        }

        //老师端当前tab为0且未重建tab时，重新初始化作业tab
        if(LoginUtil.isTeacher(this) && centerTabbarView != null && !tabRecreated) {
            // Only currentTab 0 acts here: the bar is re-initialized on Phone_Exer, then tab 0 is
            // selected again.
            if ( CenterTabbarView.currentTab != 2 && CenterTabbarView.currentTab != 3) {
                if (CenterTabbarView.currentTab == 0) {
                    getIntent().putExtra("tabIndex", TabIndexEnum.Phone_Exer);
                    centerTabbarView.init();
                    centerTabbarView.tabIndex(0);
                }
            }
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(versionManager != null){
            versionManager.onPause();
        }
    }

    /**
     * 手机端重写startActivityForResult（与finish的重写相对应）
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        // Paired with ActivityUtil.finish(this, 0) in finish; the base launch happens first.
        ActivityUtil.startActivityForResult(this, 1);
    }

    /**
     * 重写finish方法
     */
    @Override
    public void finish()
    {
        ActivityUtil.finish(this, 0);
        if(versionManager != null){
            // Releases the receiver registered in initView; without this it would stay registered
            // after the screen closes.
            versionManager.unregisterReceiver();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityUtil.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling goes entirely to ActivityUtil; this method never calls super.onKeyDown.
        return ActivityUtil.onKeyDown(keyCode, event, this);
    }

    public BaseCenterTabbarView getCenterTabbarView() {
        return centerTabbarView;
    }

    public String[] getTabUrls() {
        // The live array is returned, so callers see and can change the pending URLs.
        return tabUrls;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Intercepters are asked in list order, and the first to return true consumes the event
        // before normal dispatch; with an empty list every event goes straight to super.
        for(NetstudyInterfaces.TouchIntercepter intercepter : touchIntercepters){
            if(intercepter.onTouchIntercept(ev)){
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
