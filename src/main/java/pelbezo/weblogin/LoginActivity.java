/*
 * Runs the login screen and routes each launch to the right login path. onCreate builds a phone or
 * pad form and wires its watchers and buttons. It then checks storage permission and calls
 * afterPermissionCheck, which asks loadIntent whether another app, a browsable URI or the launcher
 * started it, and calls initalLoginUI to prefill the form and possibly log in. Intent values are
 * parked in this activity's private preferences and read back by startVP, which picks a path by
 * which keys are non-empty. Every path hands parameters to the VPWebLoginMgr singleton, which this
 * activity registers with as receiver, while m_bLoginProcessing blocks overlapping starts.
 */
package pelbezo.weblogin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.KeyGen;
import pelbezo.common.LoginAnimView;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.und.VPUndDataMgr;
import pelbezo.und.VPUndMainActivity;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

/**
 * The form and the loading view share body_layout's parent. setViewPagerPostion switches between
 * them, and onShowLaunchView switches between the splash layout and the login layout.
 */
public class LoginActivity extends BaseActivity  {

    protected int m_HTTPResult;
    /**
     * Dismissed by loginFinished when non-null; nothing in this class assigns it.
     */
    private ProgressDialog m_LoginWaitingDialog;
    private CustomActionbar m_actionbar;
    /**
     * Sent to VPWebLoginMgr.setLoginParam as the password encoding. clickLoginBtn and any edit of
     * the password field reset it to "Plain". startVP may set it to whatever encode type arrived
     * with an intent.
     */
    private String m_strPasswordEncodeType = "";
    /**
     * Re-entry guard. loginStarted sets it and loginFinished clears it; initalLoginUI also clears
     * it. doLogin, doLoginByThirdParty and doDirectJoinMeeting return at once while it is true.
     */
    protected boolean m_bLoginProcessing = false;
    /**
     * The inflated form, phone or pad variant. Every field, button and divider lookup goes through
     * this view, so it must be inflated before setClickListen, loadParams or doLogin run.
     */
    private View m_BodyView = null;
    private LoginAnimView m_loginanim = null;
    /**
     * Together with m_LaunchLayout these stay null until found by id. onShowLaunchView does
     * nothing until both are set.
     */
    private RelativeLayout m_LoginLayout = null;
    private RelativeLayout m_LaunchLayout = null;
    /**
     * Values accepted by setViewPagerPostion; any other value leaves both layouts as they are.
     */
    public static final int L_BODYVIEW = 0;
    public static final int L_LOADVIEW = 1;
    /**
     * Computed by loadParams from the saved AutoLogin flag. afterPermissionCheck also reads it to
     * skip the timed splash hide, because an auto-login reaches gotoListActivity, which hides the
     * splash itself.
     */
    private boolean m_bAutoLogin = false;
    /**
     * Divider colour under an unfocused field. m_NormalLineColor is used while the field has
     * focus; checkInput applies both, on phones only.
     */
    private final int m_PromotLineColor = Color.rgb(224, 225, 227);
    private final int m_NormalLineColor = Color.rgb(39, 149, 252);
    /**
     * Time stamp taken in initalLoginUI. gotoListActivity compares it with the current time to
     * keep the splash on screen for at least one second.
     */
    private int m_LauncherTickcount = 0;

    /**
     * Called first when the activity is created. Inflation and listener wiring happen here, but
     * intent handling and form filling wait for afterPermissionCheck, either straight away or from
     * the permission callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPUtils.getVPLocalDir("");

        VPLog.logI(" Start");
        VPLog.logI("isPadDevice=%b isTVDevice=%b",VPUtils.isPadDevice(),VPUtils.isTVDevice());
        VPLog.logI("当前无限宝版本%s(%s) isWxbAppEdition=%b SDK_INT=%d",VPUtils.getAppVersionName(LoginActivity.this),VPUtils.getAppVersionCode(LoginActivity.this),VPUtils.isWxbAppEdition(),Build.VERSION.SDK_INT);

        // Writes every android.os.Build field to the log once per creation.
        LogDeviceInfo();

        iMeetingApp.getInstance().loadVersionInfo(this);

        setContentView(R.layout.login);

        // Forces the legacy menu key or overflow on, so that openOptionsMenu from the logo image
        // has a menu to show.
        setNeedsMenuKey2();

        iMeetingApp.getInstance().loadVersionInfo(this);

        // Fills iMeetingApp.m_SiteMap, which loadParams and clickHistoryURLBtn read. It has to run
        // before initalLoginUI calls loadParams.
        iMeetingApp.getInstance().loadSiteList(this);
        // Called for its side effect of obtaining the singleton; the return value is discarded.
        MeetingMgr.getInstance();

        // On TV boxes focus is requested from touch, so that D-pad navigation starts with a
        // focused view.
        if(VPUtils.isTVDevice())
        {
            getWindow().peekDecorView().requestFocusFromTouch();
        }

        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout actionBarContainer = (RelativeLayout) findViewById(R.id.actionBarContainer);
        RelativeLayout body = (RelativeLayout) findViewById(R.id.body_layout);
        // Pads use the landscape form, hide the action bar container and move the logo and buttons
        // whenever the soft keyboard appears or disappears.
        if (VPUtils.isPadDevice()) {
            m_BodyView = inflater.inflate(R.layout.login_style_hd, body, false);
            actionBarContainer.setVisibility(View.GONE);
            final RelativeLayout logoLayout = (RelativeLayout)m_BodyView.findViewById(R.id.login_logo);
            final RelativeLayout btnlayout = (RelativeLayout)m_BodyView.findViewById(R.id.buttonLayout);
            final LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)logoLayout.getLayoutParams();
            final LinearLayout.LayoutParams lparamsBtn = (LinearLayout.LayoutParams)btnlayout.getLayoutParams();
            // Both callbacks change the same captured LayoutParams objects in place and then set
            // them again on the views, which makes the views lay out with the new margins.
            SoftKeyBoardListener.setListener(this,new SoftKeyBoardListener.OnSoftKeyBoardChangeListener(){
                @Override
                public void keyBoardShow(int height) {
                    // 键盘显示
                    lparams.topMargin = (int)VPUtils.dip2px(6);
                    lparams.bottomMargin = (int)VPUtils.dip2px(18);
                    if (VPUtils.isTVDevice()) {
                        View rootView = getWindow().getDecorView();
                        Rect visibleRect = new Rect();
                        rootView.getWindowVisibleDisplayFrame(visibleRect);
                        int screenHeight = visibleRect.height();
                        // Height left after subtracting the fixed dp heights of the other rows
                        // from the visible frame. At density 1 with a 400 px frame:
                        // 400-101-18-3-150-49-14 = 65, so the 6 dp margin is kept. A 300 px frame
                        // gives -35, and the logo moves up 35 px.
                        float cal = screenHeight-VPUtils.dip2px(101)-VPUtils.dip2px(18)-3.0F-VPUtils.dip2px(50)*3-VPUtils.dip2px(49)-VPUtils.dip2px(14);
                        if (cal < VPUtils.dip2px(6) ) {
                            lparams.topMargin = (int)cal;
                        }
                    }
                    logoLayout.setLayoutParams(lparams);
                    lparamsBtn.topMargin = (int)VPUtils.dip2px(14);
                    btnlayout.setLayoutParams(lparamsBtn);
                }

                @Override
                public void keyBoardHide(int height) {
                    // 键盘隐藏
                    lparams.topMargin = (int)VPUtils.dip2px(85);
                    lparams.bottomMargin = (int)VPUtils.dip2px(70);
                    logoLayout.setLayoutParams(lparams);
                    lparamsBtn.topMargin = (int)VPUtils.dip2px(22);
                    btnlayout.setLayoutParams(lparamsBtn);
                }
            });
        }
        else
        {
            m_BodyView = inflater.inflate(R.layout.login_stytle, body, false);
        }

        // A tap on any empty part of the form hides the soft keyboard. Returning true consumes
        // every touch that reaches the body itself.
        body.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        break;
                    }
                }
                return true;
            }
        });

        // The buttons are found through m_BodyView before it is attached to the window;
        // initalLoginUI attaches it later. findViewById on the inflated tree works either way.
        setClickListen(R.id.buttonLogin);
        setClickListen(R.id.url_clear);
        setClickListen(R.id.username_clear);
        setClickListen(R.id.password_clear);
        setImageViewClickListen(R.id.imageview_loginurl);
        // -1 crops the welcome image to the container exactly as measured, without swapping width
        // and height.
        setLaunchBackground(-1);

        //先判断横竖屏
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            VPLog.logI("landscape");
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            VPLog.logI("portrait");
        }

        // On Android M and later, a true result from the helper shows the splash now, and the
        // result callback runs afterPermissionCheck later. Earlier versions call
        // afterPermissionCheck at once with null arrays.
        if (PermissionUtil.isAndroidMOrLater()) {
            boolean bGetPermission = PermissionUtil.requestPermissions(this,true, 123, new PermissionUtil.PermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(int req_code, String[] permissions, int[] ret) {
                    afterPermissionCheck(req_code,permissions,ret);
                }
            });
            if (bGetPermission) {
                m_LoginLayout = (RelativeLayout)findViewById(R.id.loginlayout);
                m_LaunchLayout = (RelativeLayout)findViewById(R.id.launchlayout);
                onShowLaunchView(true);
            }
        }
        else
        {
            // Null arrays skip the scan of grant results and lead to the ordinary splash handling
            // further down.
            afterPermissionCheck(0 ,null,null);
        }

        VPLog.logI("Done");
    }

    /**
     * Continues start-up once permissions are settled. It resets logging if storage was granted,
     * schedules a storage reminder, processes the intent, builds the form and decides how long the
     * splash stays visible.
     */
    private void afterPermissionCheck(int req_code, String[] permissions, int[] ret)
    {
        if(permissions != null && ret != null)
        {
            boolean bSDStorageOK = false;
            // permissions and ret are parallel arrays from the permission callback; index i of one
            // matches index i of the other.
            for (int i=0;i<permissions.length;i++) {
                String strPermission = permissions[i];
                int nResult = ret[i];
                if(strPermission!=null &&
                        (strPermission.compareToIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)==0 || strPermission.compareToIgnoreCase(android.Manifest.permission.READ_EXTERNAL_STORAGE)==0 ) &&
                        nResult == PackageManager.PERMISSION_GRANTED)
                {
                    // A grant of either the read or the write storage permission is enough to
                    // reinitialise the log.
                    bSDStorageOK = true;
                }
            }
            if(bSDStorageOK)
            {
                VPLog.reset();//重新初始化Log
            }
        }

        // One second later, if the current activity still lacks storage permission, a dialog asks
        // the user to enable it in system settings.
        Handler mHander = new Handler();
        mHander.postDelayed(new Runnable() {
            public void run() {
                if(iMeetingApp.getInstance().m_pCurrentActivity!=null && !PermissionUtil.checkSDStoragePermission(iMeetingApp.getInstance().m_pCurrentActivity))
                {
                    iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限。");
                }
            }
        }, 1000);

        // loadIntent returns true when an external call or an in-meeting resume has taken over.
        // Passing its negation allows the saved auto-login only for a plain launch.
        initalLoginUI(!loadIntent(getIntent()));

        // Editions other than Wxb clear any pending exit message and the back-to-login flag, drop
        // the splash and show the loading view at once.
        if(!VPUtils.isWxbAppEdition())
        {
            iMeetingApp.getInstance().m_strLastExitReason = "";
            VPWebLoginMgr.getInstance().m_bBackToLogin = false;
            iMeetingApp.getInstance().m_bLaunchViewShow = false;
            onShowLaunchView(false);
            setViewPagerPostion(LoginActivity.L_LOADVIEW);
        }

        // After a real permission callback the splash is hidden at once and the timed hide below
        // is skipped.
        if (permissions != null) {
            onShowLaunchView(false);
            return;
        }

        if (iMeetingApp.getInstance().m_bLaunchViewShow) {
            onShowLaunchView(true);
        }

        // Without auto-login the splash stays for two seconds. With auto-login, gotoListActivity
        // hides it after navigating.
        if (!m_bAutoLogin && iMeetingApp.getInstance().m_bLaunchViewShow && m_LaunchLayout != null && m_LoginLayout != null) {
            Handler mHander2 = new Handler();
            mHander2.postDelayed(new Runnable() {
                public void run() {
                    onShowLaunchView(false);
                }
            }, 2000);
        }
    }

    /**
     * Uses reflection because these window constants and the method are not public API. Up to API
     * 21 it adds FLAG_NEEDS_MENU_KEY; later versions call the hidden Window.setNeedsMenuKey with
     * NEEDS_MENU_SET_TRUE. Below API 14 it does nothing. Any reflection failure is printed and
     * ignored, so the menu key simply stays unforced.
     */
    private void setNeedsMenuKey2() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            return;
        }
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // up to API 21: set FLAG_NEEDS_MENU_KEY
            try {
                Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
                int flag = field.getInt(null);
                getWindow().addFlags(flag);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }else {
            // newer: set option NEEDS_MENU_SET_TRUE via reflection
            try {
                Method method = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
                method.setAccessible(true);

                Field field = WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE");
                int flag = field.getInt(null);

                method.invoke(getWindow(), flag);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to the preferences private to this activity, which getPreferences keys by activity
     * class. commit is synchronous, so startVP can read the values straight after loadIntent
     * writes them.
     */
    public void setpre(String strKey, boolean strValues)
    {
        SharedPreferences iSharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor iEditor = iSharedPreferences.edit();
        iEditor.putBoolean(strKey,strValues);
        iEditor.commit();
    }

    /**
     * A null value removes the key, as SharedPreferences does for putString(key, null). loadIntent
     * relies on this to clear the keys of other launch modes.
     */
    public void setpre(String strKey, String strValues)
    {
        SharedPreferences iSharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor iEditor = iSharedPreferences.edit();
        iEditor.putString(strKey,strValues);
        iEditor.commit();

    }

    private boolean getpreboolean(String str)
    {
        // Returns false when the key is absent.
        return getPreferences(MODE_PRIVATE).getBoolean(str,false);
    }

    private String getprestring(String str)
    {
        // Returns null when the key is absent or was cleared with a null setpre. Callers map null
        // to empty or to a default themselves.
        return getPreferences(MODE_PRIVATE).getString(str,null);
    }

    /**
     * Locks orientation each time the activity resumes: sensor landscape on pads, portrait
     * elsewhere. The orientation is only set when it differs, so no needless configuration change
     * is triggered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Resume");
        if(VPUtils.isPadDevice())
        {
            if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Half a second later any stored exit reason is shown. It is cleared before the dialog
        // opens, so it appears only once.
        Handler mHander = new Handler();
        mHander.postDelayed(new Runnable() {
            public void run() {
                if(!iMeetingApp.getInstance().m_strLastExitReason.isEmpty())  {
                    String dialogMsg = iMeetingApp.getInstance().m_strLastExitReason;
                    iMeetingApp.getInstance().m_strLastExitReason = "";

                    iMeetingApp.getInstance().dialogBox(dialogMsg);

                }
            }
        }, 500);

        // Registers again as the login manager's receiver, since other screens may have taken that
        // role while this one was paused.
        VPWebLoginMgr.getInstance().setReceiver(LoginActivity.this);
        if(VPWebLoginMgr.getInstance()!=null) {
            // gotoListActivity sets m_bBackToLogin. Returning from the class list shows the form
            // instead of the loading view.
            if (VPWebLoginMgr.getInstance().m_bBackToLogin) {
                setViewPagerPostion(LoginActivity.L_BODYVIEW);
                VPWebLoginMgr.getInstance().m_bBackToLogin = false;
            }

            // For an external call that has already moved on to the next screen, this activity
            // leaves. An invalid call shows the loading view and, 100 ms later, an alert that
            // exits; a valid call just finishes.
            if (m_activityReturnState == ActivityReturnState.HasGoToNext && VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                VPLog.logI("m_b3rdAppCall and HasGoToNext so finish");
                m_activityReturnState = ActivityReturnState.Leaved;
                if (VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall) {
                    setViewPagerPostion(LoginActivity.L_LOADVIEW);
                    VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = false;
                    final LoginActivity mThis = this;
                    mHander = new Handler();
                    mHander.postDelayed(new Runnable() {
                        public void run() {
                            iMeetingApp.getInstance().alertWithExit("抱歉，无法进入当前课堂！", (BaseActivity) mThis);
                        }
                    }, 100);
                } else {
                    finish();
                }
            }

        }
    }

    @Override
    protected void onPause() {
        // The lifecycle overrides from here to onDestroy only log before and after the framework
        // call.
        VPLog.logI("Start");
        super.onPause();
        VPLog.logI("Done");
    }

    @Override
    protected void onStart() {
        VPLog.logI("Start");
        super.onStart();
        VPLog.logI("Done");
    }

    @Override
    protected void onRestart() {
        VPLog.logI("Start");
        super.onRestart();
        VPLog.logI("Done");
    }

    @Override
    protected void onStop() {
        VPLog.logI("Start");
        super.onStop();
        VPLog.logI("Done");
    }

    @Override
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();
        VPLog.logI("Done");
    }

    /**
     * The login button is disabled only while all three fields are empty. Each watcher re-checks
     * the other two fields when its own becomes empty. With URL "a" and both other fields empty,
     * clearing the URL disables the button; typing into any field enables it again.
     */
    private void setbtnLoginEnable() {
        final Button btnlogin = (Button)m_BodyView.findViewById(R.id.buttonLogin);
        final EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
        final EditText UserNameEdit = (EditText)m_BodyView.findViewById(R.id.editTextUserName);
        final EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
        if(URLEdit.getText().toString().length() == 0 && UserNameEdit.getText().toString().length() == 0 && PwdEdit.getText().toString().length() == 0){
            btnlogin.setEnabled(false);
        }
        else{
            btnlogin.setEnabled(true);
        }
        URLEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    if(UserNameEdit.getText().toString().isEmpty()&&PwdEdit.getText().toString().isEmpty()) {
                        btnlogin.setEnabled(false);
                    }
                }else{
                    btnlogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        UserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    if(URLEdit.getText().toString().isEmpty()&&PwdEdit.getText().toString().isEmpty()) {
                        btnlogin.setEnabled(false);
                    }
                }else{
                    btnlogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        PwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    if(URLEdit.getText().toString().isEmpty()&&UserNameEdit.getText().toString().isEmpty()) {
                        btnlogin.setEnabled(false);
                    }
                }else{
                    btnlogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The clear button is shown exactly while the field has text. checkInput also hides it again
     * whenever the field loses focus.
     */
    private void showDelbtn(EditText edit,final Button btndel) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    btndel.setVisibility(View.INVISIBLE);
                } else {
                    btndel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Posted to the view queue so the frame is measured before cropping. With a requested
     * orientation, a mismatch with the current size swaps width and height: portrait requested
     * while 1280x720 is measured crops for 720x1280, the size about to apply.
     */
    private void setLaunchBackground(final int LandOrPortrait) {
        final FrameLayout mainView   = (FrameLayout)findViewById(R.id.frame_login);
        mainView.post(new Runnable() {
            @Override
            public void run() {
                ImageView imgLaunch = (ImageView)findViewById(R.id.img_launch);

                int containerHeight = mainView.getMeasuredHeight();
                int containerWidth = mainView.getMeasuredWidth();
                int nWelcomePic = R.drawable.vp_welcome_new;

                Bitmap b1 = BitmapFactory.decodeResource(getResources(), nWelcomePic );
                Bitmap b2 = null;
                if(LandOrPortrait == -1)
                {
                    b2 = getCutPartBitmap(b1, containerWidth, containerHeight);
                }
                else
                {
                    if((LandOrPortrait == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || LandOrPortrait == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) && containerWidth > containerHeight ||
                            (LandOrPortrait == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || LandOrPortrait == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || LandOrPortrait == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && containerWidth < containerHeight)
                    {
                        b2 = getCutPartBitmap(b1, containerHeight, containerWidth);
                    }
                    else
                    {
                        b2 = getCutPartBitmap(b1, containerWidth, containerHeight);
                    }
                }

                // The last cropped bitmap is kept in the view's tag so it can be recycled when a
                // new crop replaces it.
                Bitmap bitmapOld = (Bitmap) imgLaunch.getTag();
                if(bitmapOld!=null && bitmapOld != b2 && !bitmapOld.isRecycled())
                    bitmapOld.recycle();
                // A null crop, from a failed decode, an out-of-memory error or a zero container
                // size, falls back to the uncropped resource.
                if (b2 == null) {
                    imgLaunch.setBackgroundResource(nWelcomePic);
                } else {
                    imgLaunch.setBackgroundDrawable(new BitmapDrawable(b2));
                }
                imgLaunch.setTag(b2);
            }
        });
    }

    /**
     * Centre crop that fills the container. It scales to the container width and, if that is tall
     * enough, trims top and bottom equally; otherwise it scales to the container height and trims
     * the sides. Any out-of-memory error or exception during scaling or cutting returns null
     * instead of throwing. A null input also returns null.
     */
    public Bitmap getCutPartBitmap(Bitmap orgBitmap, int containerWidth, int containerHeight) {
        if (orgBitmap == null) {
            return null;
        }
        int bitmapWidth = orgBitmap.getWidth();
        int bitmapHeight = orgBitmap.getHeight();

        int adjustWidth = containerWidth;
        // Example: a 1080x1920 image in a 720x1200 container gives adjustHeight 720*1920/1080 =
        // 1280 and paddingTop (1280-1200)/2 = 40. The kept rows run from 40 to 1240.
        int adjustHeight = adjustWidth * bitmapHeight / bitmapWidth;
        int paddingTop = (adjustHeight - containerHeight) / 2;

        Bitmap newbmp = null;
        if (paddingTop >= 0) {
            Bitmap newScaleBitmap = null;
            try {
                newScaleBitmap = Bitmap.createScaledBitmap(orgBitmap, adjustWidth, adjustHeight, true);
            } catch (OutOfMemoryError e) {
                return null;
            } catch (Exception e2) {
                return null;
            }
            try {
                newbmp = Bitmap.createBitmap(newScaleBitmap, 0, paddingTop, adjustWidth, containerHeight);
                // The intermediate scaled bitmap is recycled once the crop has been cut from it,
                // leaving only the container-sized result.
                newScaleBitmap.recycle();
            } catch (OutOfMemoryError e) {
                return null;
            } catch (Exception e2) {
                return null;
            }
        } else {
            // Example: the same image in a 720x1600 container first gives paddingTop -160. Here
            // the width becomes 1080*1600/1920 = 900 and the side trim (900-720)/2 = 90, so
            // columns 90 to 810 are kept. Integer division rounds each step down.
            bitmapWidth = bitmapWidth * containerHeight / bitmapHeight;
            bitmapHeight = containerHeight;
            paddingTop = (bitmapWidth - containerWidth) / 2;
            Bitmap newScaleBitmap = null;
            try {
                newScaleBitmap = Bitmap.createScaledBitmap(orgBitmap, bitmapWidth, bitmapHeight, true);
            } catch (OutOfMemoryError e) {
                return null;
            } catch (Exception e2) {
                return null;
            }
            try {
                newbmp = Bitmap.createBitmap(newScaleBitmap, paddingTop, 0, containerWidth, containerHeight);
                newScaleBitmap.recycle();
            } catch (OutOfMemoryError e) {
                return null;
            } catch (Exception e2) {
                return null;
            }
        }

        return newbmp;
    }

    /**
     * Attaches one visibility watcher per field to its clear button.
     */
    private void setbtnDelVisible() {
        EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
        EditText UserNameEdit = (EditText)m_BodyView.findViewById(R.id.editTextUserName);
        EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);

        Button urlBtnDell = (Button)m_BodyView.findViewById(R.id.url_clear);
        Button userNameBtnDell = (Button)m_BodyView.findViewById(R.id.username_clear);
        Button pwdBtnDell = (Button)m_BodyView.findViewById(R.id.password_clear);

        showDelbtn(URLEdit, urlBtnDell);
        showDelbtn(UserNameEdit,userNameBtnDell);
        showDelbtn(PwdEdit, pwdBtnDell);
    }

    /**
     * Focus gained: the clear button follows the field's content and, on phones, the divider takes
     * the active colour. The password field switches to masked input, 300 ms later on TV boxes and
     * only if it still has focus then. Focus lost: the clear button hides and the divider goes
     * back to the prompt colour.
     */
    private void checkInput(final EditText edit, final Button btnDel, final ImageView line) {
        final EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (edit.getText().toString().isEmpty()) {
                        btnDel.setVisibility(View.INVISIBLE);
                    } else {
                        btnDel.setVisibility(View.VISIBLE);
                    }
                    if(!VPUtils.isPadDevice()) {
                        line.setBackgroundColor(m_NormalLineColor);
                    }
                    if (edit == PwdEdit) {
                        if(VPUtils.isTVDevice())//TV盒子上延时一段时间再设置密码输入类型
                        {
                            Handler mHander = new Handler();
                            mHander.postDelayed(new Runnable() {
                                public void run() {
                                    if (PwdEdit.isFocused()) {
                                        edit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                                    }
                                }
                            }, 300);
                        }
                        else
                            edit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                } else {
                    btnDel.setVisibility(View.INVISIBLE);
                    if(!VPUtils.isPadDevice()) {
                        line.setBackgroundColor(m_PromotLineColor);
                    }
                }
            }
        });
    }

    /**
     * Emptying the field fires its watchers. That hides the clear button, may disable login, and
     * for the username also wipes the password.
     */
    private void clickDelBtn(int nTextId,int nButtonId) {
        EditText edit =(EditText)findViewById(nTextId);
        Button btnClear = (Button)findViewById(nButtonId);
        edit.setText("");
    }

    /**
     * Order matters here. loadParams may auto-login through clickLoginBtn before the action bar
     * exists and before m_BodyView is attached, and the password watchers are added after
     * loadParams. Because of that, neither the initial fill nor an auto-login wipes the password
     * or changes its encode type.
     */
    private void initalLoginUI(boolean bCanAutoJoin)  {
        VPLog.logI("initalLoginUI bCanAutoJoin=%b",bCanAutoJoin);

        // Both managers capture the current thread here; this method runs on the main thread, from
        // onCreate or the permission callback.
        VPWebLoginMgr.getInstance().setUIThread();
        VPUpgradeMgr.getInstance().setUIThread();
        VPWebLoginMgr.getInstance().setReceiver(this);
        m_bLoginProcessing = false;
        // The splash timing in gotoListActivity counts from this point.
        m_LauncherTickcount = VPUtils.timeGetTime();
        loadParams(null, bCanAutoJoin);

        // loginStarted builds the same action bar if an auto-login got there first. The null check
        // keeps a second one from being created.
        if(m_actionbar == null) {
            m_actionbar = new CustomActionbar(this, null,  R.id.actionBarContainer, 1, "用户登录");
            m_actionbar.setActionbar(1);
        }

        m_LoginLayout = (RelativeLayout)findViewById(R.id.loginlayout);
        m_LaunchLayout = (RelativeLayout)findViewById(R.id.launchlayout);
        // The spinner and its message go into load_layout, which setViewPagerPostion shows while a
        // request runs.
        m_loginanim = new LoginAnimView(LoginActivity.this,R.id.load_layout);
        m_loginanim.initFlater();
        m_loginanim.addViewtoContainer();
        m_loginanim.setText("正在登录，请稍候...");
        m_loginanim.startAnim();
        RelativeLayout body = (RelativeLayout) findViewById(R.id.body_layout);
        body.addView(m_BodyView);

        EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
        final EditText UserNameEdit = (EditText)m_BodyView.findViewById(R.id.editTextUserName);
        // Any change to the username clears the password and unmasks the field, so a password
        // filled in for one user is never sent for another.
        UserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                EditText etPassword = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
                etPassword.setText("");
                etPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_NORMAL);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setbtnLoginEnable();
        setbtnDelVisible();
        final Button userNameBtnDell = (Button) m_BodyView.findViewById(R.id.username_clear);
        final ImageView userNdraw = (ImageView)m_BodyView.findViewById(R.id.linedraw_username);
        checkInput(UserNameEdit, userNameBtnDell, userNdraw);

        final EditText Pwd = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
        // An edited password is plain text, whatever encoding an external caller gave for the
        // value it supplied.
        Pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 密码改动后修改编码方式
                m_strPasswordEncodeType = "Plain";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button pwdBtnDell = (Button) m_BodyView.findViewById(R.id.password_clear);
        final ImageView pwdDraw = (ImageView)m_BodyView.findViewById(R.id.linedraw_password);
        checkInput(Pwd, pwdBtnDell,pwdDraw);
        // The keyboard's Done key on the password field hides the keyboard and logs in. Login
        // clicks within a second of each other are filtered only on the button, not here.
        Pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    clickLoginBtn();
                    return true;
                }
                return false;
            }
        });

        final Button btnURLBtnDell = (Button) m_BodyView.findViewById(R.id.url_clear);
        final ImageView urlImage = (ImageView)m_BodyView.findViewById(R.id.linedraw_url);
        checkInput(URLEdit,btnURLBtnDell,urlImage);

        // An empty password field starts unmasked; checkInput masks it when it gains focus.
        if (Pwd.getText().toString().isEmpty()) {
            Pwd.setText("");
            Pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_NORMAL);
        }

        // The Next key moves URL to username and username to password in this fixed order.
        URLEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    UserNameEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });
        UserNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    Pwd.requestFocus();
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Shows either the form or the loading view. It does nothing if either layout is missing from
     * the current content view.
     */
    public void setViewPagerPostion(int nPos)   {
        RelativeLayout body = (RelativeLayout) findViewById(R.id.body_layout);
        RelativeLayout load = (RelativeLayout) findViewById(R.id.load_layout);
        if (body != null && load != null ) {
            if (nPos == L_BODYVIEW) {
                body.setVisibility(View.VISIBLE);
                load.setVisibility(View.GONE);
            }  else if(nPos == L_LOADVIEW) {
                load.setVisibility(View.VISIBLE);
                body.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Static, so the one-second window is shared by every instance of this activity.
     */
    private static long lastClickTime;

    /**
     * A click counts as fast if it comes less than 1000 ms after the last accepted click. Only
     * accepted clicks move the time stamp: clicks at 0, 600 and 1100 ms give accepted, rejected,
     * accepted, because 1100-0 is at least 1000.
     */
    public static boolean isFastClick() {
        long time = VPUtils.timeGetTime64();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * One listener serves all four buttons and branches on the clicked view's id. The login branch
     * alone is throttled by isFastClick.
     */
    public void setClickListen(int id) {
        if(m_BodyView == null) return;
        Button onBtn = (Button) m_BodyView.findViewById(id);
        onBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nId = v.getId();
                if (nId == R.id.buttonLogin) {
                    if (isFastClick()) { return; }
                    clickLoginBtn();
                } else if (nId == R.id.url_clear) {
                    clickDelBtn(R.id.editTextURL,R.id.url_clear);
                } else if (nId == R.id.username_clear) {
                    clickDelBtn(R.id.editTextUserName,R.id.username_clear);
                } else if (nId == R.id.password_clear) {
                    clickDelBtn(R.id.editTextPassword,R.id.password_clear);
                }
            }
        });
    }



    /**
     * The logo image opens the options menu through clickCheatBtn, so the debug and maintenance
     * entries are reachable even without a hardware menu key.
     */
    public void setImageViewClickListen(int id) {
        if(m_BodyView == null) return;
        ImageView onImageView = (ImageView) m_BodyView.findViewById(id);
        onImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.imageview_loginurl) {
                    clickCheatBtn();
                }
            }
        });
    }

    private void clickCheatBtn() {
        openOptionsMenu();
    }

    /**
     * Debug entry using a local login file. Pads pick the teacher HD screen when
     * MeetingMgr.myRole() is 4. Phones in assistant mode switch to the meeting work mode and
     * teacher role first, then open AssistantActivity; all other phones open MainActivity.
     */
    protected void clickDebugLoginBtn() {
        iMeetingApp.getInstance().hideSoftInput();
        if(VPUtils.isPadDevice()) {
            if(MeetingMgr.myRole() == 4) {
                Intent intent = new Intent();
                intent.putExtra("LoginMode", "Login.txt");
                intent.setClass(this, MainActivityTeacherHD.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("LoginMode", "Login.txt");
                intent.setClass(this, MainActivityHD.class);
                startActivity(intent);
            }
        } else {
            if(iMeetingApp.getInstance().isAssistantMode())
            {
                Intent intent = new Intent();
                intent.putExtra("LoginMode", "Login.txt");
                iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
                MeetingMgr.getInstance();
                MeetingMgr.setMyRole(MeetingMgr.ROLE_TEACHER);
                intent.setClass(this, AssistantActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("LoginMode", "Login.txt");
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Offers the saved site names. Picking one calls loadParams with that site, which fills the
     * fields from the site's first saved user and never auto-logs in.
     */
    protected void clickHistoryURLBtn() {
        iMeetingApp.getInstance().m_SiteMap.keySet();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择站点");
        builder.setIcon(android.R.drawable.ic_dialog_info);

        final String[] siteNames = new String[iMeetingApp.getInstance().m_SiteMap.size()];
        iMeetingApp.getInstance().m_SiteMap.keySet().toArray(siteNames);
        builder.setItems(siteNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                loadParams(siteNames[which], false);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", null).show();
    }

    /**
     * Manual login resets the third-party state, asks for go-to action 1 and meeting id 0, then
     * validates and starts through doLogin(false).
     */
    protected void clickLoginBtn() {
        m_strPasswordEncodeType = "Plain";
        iMeetingApp.getInstance().m_bReturnToLoginView = false;
        VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
        VPLog.logI("");
        VPWebLoginMgr.getInstance().m_nGoToAction = 1;
        VPWebLoginMgr.getInstance().setMeetingID(0);

        Button loginBtn = (Button) m_BodyView.findViewById(R.id.buttonLogin);
        doLogin(false);
    }
    /**
     * Starts a login with the form's values. Manual logins need all three fields; third-party
     * logins skip those checks and add the finish scheme, source and charge token read from
     * preferences. Nothing happens while a login is already in progress.
     */
    protected void doLogin(boolean bLoginByThirdParty) {
        VPLog.logI(" doLogin bLoginByThirdParty=%b",bLoginByThirdParty);
        if (m_bLoginProcessing) return;

        String strURL = ((EditText)m_BodyView.findViewById(R.id.editTextURL)).getText().toString();
        String strUserName = ((EditText)m_BodyView.findViewById(R.id.editTextUserName)).getText().toString();
        String strPassword = ((EditText)m_BodyView.findViewById(R.id.editTextPassword)).getText().toString();
        Button loginBtn = (Button) m_BodyView.findViewById(R.id.buttonLogin);

        if (strURL.isEmpty() && bLoginByThirdParty  == false) {
            iMeetingApp.getInstance().showAppTips("登录网址不能为空");
            return;
        }

        if (strUserName.isEmpty() && bLoginByThirdParty  == false) {
            iMeetingApp.getInstance().showAppTips("用户名不能为空");
            return;
        }

        if (strPassword.isEmpty() && bLoginByThirdParty  == false) {
            iMeetingApp.getInstance().showAppTips("密码不能为空");
            return;
        }

        // Copies the typed values into the manager before the request; that step is skipped for
        // external calls.
        saveParamsToMgr();
        iMeetingApp.getInstance().hideSoftInput();
        // Sets the in-progress guard and shows the loading view, so a second tap cannot start
        // another request.
        loginStarted("正在获取课堂列表，请稍候");

        String strFinishScheme = "";
        String strFrom = "";
        String strChargeToken = "";
        if(bLoginByThirdParty) {
            strFinishScheme = getprestring("Pelbezo.Run.FinishURL");
            strFrom = getprestring("Pelbezo.Run.From");
            strChargeToken = getprestring("Pelbezo.Charge.Token");
        }
        VPWebLoginMgr.getInstance().setLoginParam(strURL,
                strUserName, strPassword, m_strPasswordEncodeType, strFinishScheme, strFrom, strChargeToken);
    	// The manager's request state and cached INI data are cleared before every start, so
    	// nothing from an earlier attempt is carried into this one.
    	VPWebLoginMgr.getInstance().resetRequest();
        VPWebLoginMgr.getInstance().cleanINIFileInfos();
    	VPWebLoginMgr.getInstance().startLogin();

    }

    /**
     * Run-mode login with a single URL in place of the three fields. When the stored encode type
     * is "VP", the URL is decoded with KeyGen and any decode failure sends an empty URL. "Plain"
     * and every other type pass it unchanged; a missing type counts as "Plain".
     */
    protected void doLoginByThirdParty()
    {
        VPLog.logI(" DoLogin");
        if (m_bLoginProcessing) return;

        iMeetingApp.getInstance().hideSoftInput();

        String strURL = getprestring("Pelbezo.Run.URLForRun");
        String strPasswordEncodeType = getprestring("Pelbezo.Run.URLEncodeType");
        String strFinishScheme = getprestring("Pelbezo.Run.FinishURL");
        String strFrom = getprestring("Pelbezo.Run.From");
        String strChargeToken = getprestring("Pelbezo.Charge.Token");

        if (strPasswordEncodeType == null) {
            strPasswordEncodeType = "Plain";
        }

        if(strPasswordEncodeType.compareToIgnoreCase("Plain")==0) {
            //不处理
        }
        else {
            if (strPasswordEncodeType.compareToIgnoreCase("VP") == 0) {
                //字符串为密文
                KeyGen keygen = new KeyGen("PELBEZO");
                try {
                    strURL = keygen.decodeStr(strURL);
                } catch (Exception e) {
                    strURL = "";
                }
            } else {
                //不处理
            }
        }

        VPWebLoginMgr.getInstance().setLoginParam2(strURL, strPasswordEncodeType, strFinishScheme, strFrom, strChargeToken);

        VPWebLoginMgr.getInstance().resetRequest();
        VPWebLoginMgr.getInstance().cleanINIFileInfos();
        VPWebLoginMgr.getInstance().startLogin();

        // The loading view is shown directly, without loginStarted, so m_bLoginProcessing stays
        // false on this path.
        setViewPagerPostion(LoginActivity.L_LOADVIEW);
    }

    /**
     * Opens the Und reader instead of logging in. The stored URL is always decoded with KeyGen,
     * and a failure gives an empty path. The path, finish URL and source go to VPUndDataMgr, the
     * work mode switches to the reader, and the reader activity starts with a fade. Unlike the
     * other login paths it has no in-progress guard.
     */
    protected void doLoginUndByThirdParty()
    {
        VPLog.logI(" DoLogin");

        iMeetingApp.getInstance().hideSoftInput();

        String strUndURL = getprestring("Pelbezo.Und.URLForUnd");
        String strUndFinishScheme = getprestring("Pelbezo.Und.FinishURL");
        String strUndFrom = getprestring("Pelbezo.Und.From");

        if (strUndURL == null) {
            strUndURL = "";
        }
        if (strUndFinishScheme == null) {
            strUndFinishScheme = "";
        }
        if (strUndFrom == null) {
            strUndFrom = "";
        }
        {
            //字符串为密文，解密出文档路径
            KeyGen keygen = new KeyGen("PELBEZO");
            try {
                strUndURL = keygen.decodeStr(strUndURL);
            } catch (Exception e) {
                strUndURL = "";
            }
        }

        VPUndDataMgr.getInstance().m_strUndFilePath = strUndURL;
        VPUndDataMgr.getInstance().m_strUndFinishURL = strUndFinishScheme;
        VPUndDataMgr.getInstance().m_strUndFrom = strUndFrom;

        VPWebLoginMgr.getInstance().setFinishScheme(VPUndDataMgr.getInstance().m_strUndFinishURL);

        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);

        {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, VPUndMainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
        }
    }


    /**
     * Joins from one packed parameter string. Meeting id -1 is passed to the manager before the
     * parameters, then the same reset, clean and start sequence runs.
     */
    protected void doDirectJoinMeeting(String strAppParamsBase64) {

        if (m_bLoginProcessing) return;

        loginStarted("正在获取课堂信息，请稍候");

        VPWebLoginMgr.getInstance().setMeetingID(-1);
        VPWebLoginMgr.getInstance().setLoginParam(strAppParamsBase64);

        VPWebLoginMgr.getInstance().resetRequest();
        VPWebLoginMgr.getInstance().cleanINIFileInfos();
        VPWebLoginMgr.getInstance().startLogin();
    }

    /**
     * 将url,userName和password保存在VPWebLoginMgr中
     */
    public void saveParamsToMgr() {
    	// External calls return here, so their values never replace the manually entered last URL,
    	// user and password.
    	if(VPWebLoginMgr.getInstance().m_b3rdAppCall) return;
        EditText urlEditText = (EditText) m_BodyView.findViewById(R.id.editTextURL);
        VPWebLoginMgr.getInstance().m_strLastURL = urlEditText.getText().toString();

        EditText userNameEditText = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
        VPWebLoginMgr.getInstance().m_strLastUserName = userNameEditText.getText().toString();

        EditText passwordEditText = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
        VPWebLoginMgr.getInstance().m_strLastPassword = passwordEditText.getText().toString();
    }

    /**
     * 将URL，用户名，密码保存到站点列表和LoginInfo中
     */
    public void saveParams() {
        // After a manual login this saves the last values to the crash reporter, the site list and
        // the LoginInfo preferences. AutoLogin is stored as true, so loadParams will auto-login on
        // the next plain launch. The password goes only to the site list, never to LoginInfo.
        if(VPWebLoginMgr.getInstance().m_b3rdAppCall) return;
        String url = VPWebLoginMgr.getInstance().m_strLastURL;
        String userName = VPWebLoginMgr.getInstance().m_strLastUserName;
        String pwdword = VPWebLoginMgr.getInstance().m_strLastPassword;

        CrashHandler.getInstance().m_strWebURL = VPWebLoginMgr.getInstance().dealSiteDomain(url);
        CrashHandler.getInstance().m_strUserID = userName;

        iMeetingApp.getInstance().setSiteUserPass(url, userName, pwdword);
        iMeetingApp.getInstance().saveSiteList(this);

        // 保存跟登录相关的控件数据
        SharedPreferences.Editor mSe = getSharedPreferences("LoginInfo", 0).edit();
        mSe.putString("URL", url);
        mSe.putString("UserName", userName);
        mSe.putBoolean("AutoLogin", true);
        mSe.commit();
    }



    /**
     * Sorts the launch intent into a mode, stores its values in private preferences and runs
     * startVP. It returns true when that happened or when a running meeting was brought back to
     * the front. It returns false for a plain launch, after loading any login files from storage.
     */
    private boolean loadIntent(Intent intent) {
    	VPLog.logI(" intent=%s",intent.toString());

        String strCategory = "";
        {
            // Only the first category the set's iterator yields is used. With several categories
            // the set's order decides which one counts.
            Set<String> categories = intent.getCategories();
            if(categories != null && categories.size()!=0) {
                Iterator<String> iterator = categories.iterator();
                strCategory = iterator.next();
            }
        }
        if(strCategory == null) return false;
        boolean bWithIntentParam = strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.LOGIN");
        VPLog.logI(" bWithIntentParam=%b",bWithIntentParam);
        boolean bWithURLParam = false;
        Uri uri = null;
        {
            // A browsable launch means ACTION_VIEW with either no category or BROWSABLE, plus a
            // data URI.
            if ((strCategory.isEmpty() || strCategory.equalsIgnoreCase("android.intent.category.BROWSABLE")) && Intent.ACTION_VIEW.equals(intent.getAction())) {
                uri = intent.getData();
                if (uri != null) {
                    // 不记录查询参数（含密码）
                    VPLog.logI(" bWithURLParam=%b uri=%s",true,uri.buildUpon().clearQuery().build());
                    bWithURLParam = true;
                }
            }
        }
        VPLog.logI(" bWithURLParam=%b",bWithURLParam);
        if(bWithIntentParam || bWithURLParam)
        {
            String strAppParamURL = "";
            String strAppParamUserName = "";
            String strAppParamPassword = "";
            String strAppParamPasswordEncodeType = "";
            String strAppParamMeetingID = "";
            String strFinishScheme = "";
            String strAppParamFrom = "";
            String strChargeToken = "";

            if(bWithIntentParam) {
                strAppParamURL = intent.getStringExtra("Pelbezo.Login.URL");
                strAppParamUserName = intent.getStringExtra("Pelbezo.Login.UserName");
                strAppParamPasswordEncodeType = intent.getStringExtra("Pelbezo.Login.PasswordEncodeType");
                strAppParamPassword = intent.getStringExtra("Pelbezo.Login.Password");
                strAppParamMeetingID = intent.getStringExtra("Pelbezo.Login.MeetingID");
                strAppParamFrom = intent.getStringExtra("Pelbezo.Run.From");
                strChargeToken = intent.getStringExtra("Pelbezo.Charge.Token");
                strFinishScheme = intent.getStringExtra("Pelbezo.Run.FinishURL");

                if(strFinishScheme== null) strFinishScheme = "";
                if(strAppParamFrom== null) strAppParamFrom = "";
                if(strChargeToken== null) strChargeToken = "";
            }
            // URI query values replace any extras. The URL parameter is not defaulted here;
            // startVP turns a missing URL into an empty string.
            if (bWithURLParam) {
                uri = intent.getData();
                if (uri != null) {
                    strAppParamURL = uri.getQueryParameter("URL");
                    strAppParamUserName = uri.getQueryParameter("UserName");
                    strAppParamPasswordEncodeType = uri.getQueryParameter("PasswordEncodeType");
                    strAppParamPassword = uri.getQueryParameter("Password");
                    strAppParamMeetingID = uri.getQueryParameter("MeetingID");
                    if(strAppParamUserName == null) strAppParamUserName = "";
                    if(strAppParamPasswordEncodeType == null) strAppParamPasswordEncodeType = "";
                    if(strAppParamPassword == null) strAppParamPassword = "";
                    if(strAppParamMeetingID == null) strAppParamMeetingID = "";

                    strFinishScheme = uri.getQueryParameter("FinishURL");
                    if(strFinishScheme== null) strFinishScheme = "";
                }
            }

            // Login keys are written and the Run and Und URL keys removed. startVP then takes the
            // plain-login branch, which ranks below Run and Und.
            setpre("Pelbezo.Login.URL",strAppParamURL);
            setpre("Pelbezo.Login.UserName",strAppParamUserName);
            setpre("Pelbezo.Login.PasswordEncodeType",strAppParamPasswordEncodeType);
            setpre("Pelbezo.Login.Password",strAppParamPassword);
            setpre("Pelbezo.Login.MeetingID",strAppParamMeetingID);
            setpre("Pelbezo.Run.FinishURL", strFinishScheme);

            setpre("Pelbezo.Run.URLForRun",null);
            setpre("Pelbezo.Run.URLEncodeType",null);
            setpre("Pelbezo.Run.From", strAppParamFrom);
            setpre("Pelbezo.Charge.Token", strChargeToken);
            setpre("Pelbezo.Und.URLForUnd",null);
            startVP();
            return true;
        }
        else {
            // Run mode: the Run keys are stored and every Login and Und URL key is cleared, so
            // startVP takes the Run branch.
            if (strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.RUN")) {
                String strAppParamURL = "";
                String strAppParamPasswordEncodeType = "";
                String strAppParamFinishURL = "";
                String strAppParamFrom = "";
                String strAppParamChargeToken = "";

                strAppParamURL = intent.getStringExtra("Pelbezo.Run.URLForRun");
                strAppParamPasswordEncodeType = intent.getStringExtra("Pelbezo.Run.URLEncodeType");
                strAppParamFinishURL = intent.getStringExtra("Pelbezo.Run.FinishURL");
                strAppParamFrom = intent.getStringExtra("Pelbezo.Run.From");
                strAppParamChargeToken = intent.getStringExtra("Pelbezo.Charge.Token");

                if (strAppParamURL == null) {
                    strAppParamURL = "";
                }
                if (strAppParamPasswordEncodeType == null) {
                    strAppParamPasswordEncodeType = "";
                }
                if (strAppParamFinishURL == null) {
                    strAppParamFinishURL = "";
                }
                if (strAppParamFrom == null) {
                    strAppParamFrom = "";
                }
                if (strAppParamChargeToken == null) {
                    strAppParamChargeToken = "";
                }

                // 令牌不写入日志
                VPLog.logI("strAppParamURL = %s,strPasswordEncodeType =%s ,strFinishScheme = %s, strAppParamFrom=%s, strChargeToken=%s", strAppParamURL, strAppParamPasswordEncodeType, strAppParamFinishURL, strAppParamFrom, strAppParamChargeToken.isEmpty() ? "" : "***");

                setpre("Pelbezo.Run.URLForRun", strAppParamURL);
                setpre("Pelbezo.Run.URLEncodeType", strAppParamPasswordEncodeType);
                setpre("Pelbezo.Run.FinishURL", strAppParamFinishURL);
                setpre("Pelbezo.Run.From", strAppParamFrom);
                setpre("Pelbezo.Charge.Token", strAppParamChargeToken);

                setpre("Pelbezo.Login.URL",null);
                setpre("Pelbezo.Login.UserName",null);
                setpre("Pelbezo.Login.PasswordEncodeType",null);
                setpre("Pelbezo.Login.Password",null);
                setpre("Pelbezo.Login.MeetingID",null);
                setpre("Pelbezo.Und.URLForUnd",null);

                startVP();
                return true;
            } else if (strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.UND")) {
                String strAppParamURL = "";
                String strAppParamFinishURL = "";
                String strAppParamFrom = "";

                strAppParamURL = intent.getStringExtra("Pelbezo.Und.URLForUnd");
                strAppParamFinishURL = intent.getStringExtra("Pelbezo.Und.FinishURL");
                strAppParamFrom = intent.getStringExtra("Pelbezo.Und.From");

                if (strAppParamURL == null) {
                    strAppParamURL = "";
                }
                if (strAppParamFinishURL == null) {
                    strAppParamFinishURL = "";
                }
                if (strAppParamFrom == null) {
                    strAppParamFrom = "";
                }

                VPLog.logI("strUndURL = %s,strUndFinishURL =%s ,strUndFrom = %s", strAppParamURL, strAppParamFinishURL, strAppParamFrom);

                setpre("Pelbezo.Run.URLForRun", null);
                setpre("Pelbezo.Run.URLEncodeType", null);
                setpre("Pelbezo.Run.FinishURL", null);
                setpre("Pelbezo.Run.From", null);
                setpre("Pelbezo.Charge.Token", null);

                setpre("Pelbezo.Login.URL",null);
                setpre("Pelbezo.Login.UserName",null);
                setpre("Pelbezo.Login.PasswordEncodeType",null);
                setpre("Pelbezo.Login.Password",null);
                setpre("Pelbezo.Login.MeetingID",null);

                setpre("Pelbezo.Und.URLForUnd", strAppParamURL);
                setpre("Pelbezo.Und.FinishURL", strAppParamFinishURL);
                setpre("Pelbezo.Und.From", strAppParamFrom);

                startVP();
                return true;
            } else if (strCategory.equalsIgnoreCase("android.intent.category.LAUNCHER")) {

                VPWebLoginMgr.getInstance().setMeetingID(0);
                if (iMeetingApp.getInstance().getIsInMeeting()) {
                    if(iMeetingApp.getInstance().getIMainActivity() != null) {
                        if(iMeetingApp.getInstance().isMp4PlayerMode()) {
                            Intent gotoIntent = new Intent();
                            gotoIntent.setClass(LoginActivity.this, VPMP4PlayerMainActivity.class);
                            LoginActivity.this.startActivity(gotoIntent);
                        } else if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                            if (iMeetingApp.getInstance().isUndReaderMode()) {
                                Intent gotoIntent = new Intent();
                                gotoIntent.setClass(LoginActivity.this, VPUndMainActivity.class);
                                LoginActivity.this.startActivity(gotoIntent);
                            } else {
                                Intent gotoIntent = new Intent();
                                if(!VPUtils.isPadDevice()) {
                                    gotoIntent.setClass(LoginActivity.this, WrfPlayerMainActivity.class);
                                }else{
                                    gotoIntent.setClass(LoginActivity.this, WrfPlayerMainActivityHD.class);
                                }
                                LoginActivity.this.startActivity(gotoIntent);
                            }
                        } else {
                            if(VPUtils.isPadDevice()) {
                                if(MeetingMgr.myRole() == 4) {
                                    Intent gotoIntent = new Intent();
                                    gotoIntent.setClass(LoginActivity.this, MainActivityTeacherHD.class);
                                    LoginActivity.this.startActivity(gotoIntent);
                                } else {
                                    Intent gotoIntent = new Intent();
                                    gotoIntent.setClass(LoginActivity.this, MainActivityHD.class);
                                    LoginActivity.this.startActivity(gotoIntent);
                                }
                            } else {
                                if(iMeetingApp.getInstance().isAssistantMode())
                                {
                                    Intent gotoAssistantIntent = new Intent();
                                    gotoAssistantIntent.setClass(LoginActivity.this, AssistantActivity.class);
                                    LoginActivity.this.startActivity(gotoAssistantIntent);
                                }
                                else if(MeetingMgr.myRole() == 4) {
                                    Intent gotoIntent = new Intent();
                                    gotoIntent.setClass(LoginActivity.this, MainActivityTeacher.class);
                                    LoginActivity.this.startActivity(gotoIntent);
                                } else {
                                    Intent gotoIntent = new Intent();
                                    gotoIntent.setClass(LoginActivity.this, MainActivity.class);
                                    LoginActivity.this.startActivity(gotoIntent);
                                }
                            }
                        }
                        return true;
                    }
                } else {
                    // Not in a meeting: the debug login files are loaded from storage and the
                    // plain login screen continues.
                    MeetingMgr.getInstance().loadLoginInfoFromSDFile();
                    WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
                }
            } else {
                MeetingMgr.getInstance().loadLoginInfoFromSDFile();
                WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
            }

        }

        return false;
    }

    /**
     * Reads back what loadIntent stored and dispatches. A non-empty Run URL wins, then a non-empty
     * Und URL, otherwise the form is filled for a direct login. Every branch first tears down any
     * running session with doExitBeforThirdParty and then sets the third-party flags.
     */
    private void startVP()  {
        String strAppParamURL = "";
        String strAppParamUserName = "";
        String strAppParamPasswordEncodeType = "";
        String strAppParamPassword = "";
        String strAppParamMeetingID = "";
        String strAppParamRunURL = "";
        String strAppParamRunURLEncodeType = "";
        String strAppParamFinishURL = "";
        String strAppParamFrom = "";
        String strAppParamChargeToken = "";
        String strAppParamUndURL = "";
        String strAppParamUndFinishURL = "";
        String strAppParamUndFrom = "";

        strAppParamURL =  getprestring("Pelbezo.Login.URL");
        strAppParamUserName =  getprestring("Pelbezo.Login.UserName");
        strAppParamPasswordEncodeType =  getprestring("Pelbezo.Login.PasswordEncodeType");
        strAppParamPassword =  getprestring("Pelbezo.Login.Password");
        strAppParamMeetingID =  getprestring("Pelbezo.Login.MeetingID");
        strAppParamRunURL =  getprestring("Pelbezo.Run.URLForRun");
        strAppParamRunURLEncodeType =  getprestring("Pelbezo.Run.URLEncodeType");
        strAppParamFinishURL =  getprestring("Pelbezo.Run.FinishURL");
        strAppParamFrom =  getprestring("Pelbezo.Run.From");
        strAppParamChargeToken =  getprestring("Pelbezo.Charge.Token");
        strAppParamUndURL = getprestring("Pelbezo.Und.URLForUnd");
        strAppParamUndFinishURL = getprestring("Pelbezo.Und.FinishURL");
        strAppParamUndFrom = getprestring("Pelbezo.Und.From");

        if(strAppParamURL == null) strAppParamURL = "";
        if(strAppParamUserName == null) strAppParamUserName = "";
        if(strAppParamPassword == null) strAppParamPassword = "";
        if(strAppParamRunURL == null) strAppParamRunURL = "";
        if(strAppParamUndURL == null) strAppParamUndURL = "";

        if(!strAppParamRunURL.isEmpty()) {
            doExitBeforThirdParty();
            VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
            VPWebLoginMgr.getInstance().m_nGoToAction = 1;
            doLoginByThirdParty();
        }
        else if(!strAppParamUndURL.isEmpty()) {
            doExitBeforThirdParty();
            VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
            VPWebLoginMgr.getInstance().m_nGoToAction = 1;
            doLoginUndByThirdParty();
        }
        else {
            doExitBeforThirdParty();
            int nMeetingID = 0;
            // A meeting id that fails to parse falls back to 0, which the manager treats the same
            // as no id.
            if( strAppParamMeetingID != null) {
                try{
                    nMeetingID = VPUtils.atouid(strAppParamMeetingID);
                }
                catch (NumberFormatException e){
                    e.printStackTrace();
                    nMeetingID = 0;
                }
            }
            VPWebLoginMgr.getInstance().setMeetingID(nMeetingID);
            ((EditText)m_BodyView.findViewById(R.id.editTextURL)).setText(strAppParamURL);
            ((EditText)m_BodyView.findViewById(R.id.editTextUserName)).setText(strAppParamUserName);
            ((EditText)m_BodyView.findViewById(R.id.editTextPassword)).setText(strAppParamPassword);
            // A missing encode type means plain and not an external call. Any stored value, even
            // the empty string a URI launch writes, marks the call as external and keeps that
            // type.
            if (strAppParamPasswordEncodeType == null) {
                m_strPasswordEncodeType = "Plain";
                VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
            } else {
                m_strPasswordEncodeType = strAppParamPasswordEncodeType;
                VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
            }

            VPWebLoginMgr.getInstance().m_nGoToAction = 1;
            // doLogin(true) skips the empty-field checks and adds the stored finish scheme, source
            // and charge token.
            doLogin(true);
        }
    }

    /**
     * Resets replay and invalid-call flags and clears m_b3rdAppCall, which callers set again
     * afterwards. It exits the meeting and WRF player managers, tells the main activity to exit if
     * one exists, and calls finishAll with this activity.
     */
    private void doExitBeforThirdParty() {
        VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap = false;
        VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = false;
        iMeetingApp.getInstance().m_bReturnToLoginView = true;
        VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
        MeetingMgr.getInstance().doExit();
        WrfPlayerCtrlMgr.getInstance().doExit();
        if(iMeetingApp.getInstance().getIMainActivity() != null) {
            iMeetingApp.getInstance().getIMainActivity().onExit();
        }

        finishAll(this);
    }

    /**
     * With a null target the URL and user come from LoginInfo, and auto-login needs the saved
     * flag, permission from the caller and no external call in progress. With a target site the
     * first user in the site's map is chosen. In both cases the password is looked up for that
     * user, and an unknown site keeps its URL but blanks user and password.
     */
    private void loadParams(String strTargetURL, boolean bCanAutoJoin) {
        VPLog.logI("loadParams bCanAutoJoin=%b",bCanAutoJoin);
        String strURL = strTargetURL;
        String strUserName = "";
        String strPassword = "";

        if (strTargetURL == null) {
            SharedPreferences share = getSharedPreferences("LoginInfo", 0);
            strURL = share.getString("URL", "");
            strUserName = share.getString("UserName", "");
            m_bAutoLogin = share.getBoolean("AutoLogin", false);
            m_bAutoLogin = m_bAutoLogin && bCanAutoJoin && !VPWebLoginMgr.getInstance().m_b3rdAppCall;
        }

        iMeetingApp.SiteInfo siteInfo = iMeetingApp.getInstance().m_SiteMap.get(strURL);
        if (siteInfo == null) {
            strUserName = "";
            strPassword = "";
        }
        if (siteInfo != null) {
            // The site entry's own URL replaces the lookup key, so the field shows the saved form
            // of the address.
            strURL = siteInfo.m_SiteURL;
            if (strTargetURL != null) {
                strUserName = "";
                if (siteInfo.m_UserNamePasswordMap.size() >= 1) {
                    strUserName = siteInfo.m_UserNamePasswordMap.values().iterator().next().m_UserName;
                }
                strPassword = "";
            }
            // Example: the site has user "amy" with a saved password, and LoginInfo's user is
            // "amy", so that password is filled. If LoginInfo holds "bob" and the site has no
            // entry for "bob", the password stays empty.
            iMeetingApp.SiteInfo.UserInfo mUserInfo = siteInfo.m_UserNamePasswordMap.get(strUserName);
            if (mUserInfo != null) {
                strPassword = mUserInfo.m_Password;
            } else {
                strPassword = "";
            }
        }

        ((EditText)m_BodyView.findViewById(R.id.editTextURL)).setText(strURL);
        ((EditText)m_BodyView.findViewById(R.id.editTextUserName)).setText(strUserName);
        ((EditText)m_BodyView.findViewById(R.id.editTextPassword)).setText(strPassword);
        // Auto-login fires while the form is being built; clickLoginBtn then goes through the
        // normal validation.
        if(m_bAutoLogin) {
            clickLoginBtn();
        }
    }

    // UI消息响应函数
    public void onLoginInfoExpired() {
        // Logs in again at once with whatever the form currently holds, after a brief tip to the
        // user.
        VPLog.logI("Start");

        iMeetingApp.getInstance().showAppTips("自动登录");
        clickLoginBtn();

        VPLog.logI("Done");
    }

    /**
     * Hiding the splash also clears m_bLaunchViewShow, which gotoListActivity and
     * afterPermissionCheck read. Showing it does not set the flag.
     */
    public void onShowLaunchView(boolean bShow)                 {
        if(m_LaunchLayout!=null && m_LoginLayout != null) {
            if (bShow) {
                m_LoginLayout.setVisibility(View.GONE);
                m_LaunchLayout.setVisibility(View.VISIBLE);
            } else {
                m_LoginLayout.setVisibility(View.VISIBLE);
                m_LaunchLayout.setVisibility(View.GONE);
                iMeetingApp.getInstance().m_bLaunchViewShow = false;
            }
        }
    }
    /**
     * Opens the class list, phone or pad variant, passing the meeting id when it is not 0. If the
     * splash is up and less than a second has passed since initalLoginUI, the whole start waits a
     * full 1000 ms: 400 ms elapsed still gives a 1000 ms delay, not 600.
     */
    public void gotoListActivity()  {

        // 启动页显示不足1秒时延时1秒再跳转
        int tickCount = 0;
        if(iMeetingApp.getInstance().m_bLaunchViewShow && VPUtils.timeGetTime()-m_LauncherTickcount < 1000)
            tickCount = 1000;
        Handler mHander = new Handler();
        mHander.postDelayed(new Runnable() {
            public void run() {
                Intent mIntent = new Intent();
                if(VPWebLoginMgr.getInstance().getMeetingID()!=0)
                {
                    mIntent.putExtra("MeetingID",VPWebLoginMgr.getInstance().getMeetingID());
                }
                if (VPUtils.isPadDevice()) {
                    mIntent.setClass(LoginActivity.this, ClassListActivityHD.class);
                } else {
                    mIntent.setClass(LoginActivity.this, ClassListActivity.class);
                }

                LoginActivity.this.startActivity(mIntent);

                overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
                if(VPWebLoginMgr.getInstance()!=null) {
                    // On return, onResume sees this flag and shows the form instead of the loading
                    // view.
                    VPWebLoginMgr.getInstance().m_bBackToLogin = true;
                }
                // Lets onResume finish this activity when the login came from an external call.
                m_activityReturnState = ActivityReturnState.HasGoToNext;

                // 防止launchlayout没有正常隐藏
                Handler mHander = new Handler();
                // A second later, Wxb editions switch back to the form, and the splash is hidden
                // if still visible, so this screen is ready whenever the user comes back.
                mHander.postDelayed(new Runnable() {
                    public void run() {
                        if(VPUtils.isWxbAppEdition()) {
                            LoginActivity.this.setViewPagerPostion(LoginActivity.L_BODYVIEW);
                        }
                        if(m_LaunchLayout.getVisibility()==View.VISIBLE)
                            onShowLaunchView(false);
                    }
                }, 1000);

            }
        },tickCount);
    }

    /**
     * Starts WRF playback from the INI data the manager loaded; without it a failure tip is shown.
     * The meeting title is read from the WRFPlay section's Title key, default empty, before the
     * player opens.
     */
    public void gotoWRFPlay() {
        if(VPWebLoginMgr.getInstance().m_IniFile == null){
            iMeetingApp.getInstance().showAppTips("进入点播失败!");
            return;
        }
        GlobalSetting.getInstance().myInit();
        iMeetingApp.getInstance().setIsInMeeting(true);

        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
        String strMeetingName = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay","Title","");
        GlobalSetting.getInstance().m_strMeetingName = strMeetingName;

        Intent intent = new Intent();
        if(!VPUtils.isPadDevice()) {
            intent.setClass(LoginActivity.this, WrfPlayerMainActivity.class);
        }else{
            intent.setClass(LoginActivity.this, WrfPlayerMainActivityHD.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
        m_activityReturnState = ActivityReturnState.HasGoToNext;
    }

    /**
     * Debug WRF playback from the login file on storage, with its test media path passed as the
     * TestWrfUrl extra.
     */
    public void clickDebugWRFLoginBtn() {
        GlobalSetting.getInstance().myInit();
        iMeetingApp.getInstance().setIsInMeeting(true);

        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);

        WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
        GlobalSetting.getInstance().m_strMeetingName = "测试点播课堂";
        Intent intent = new Intent();
        intent.putExtra("TestWrfUrl", WrfPlayerCtrlMgr.getInstance().m_strTestMediaFile);
        if(!VPUtils.isPadDevice()) {
            intent.setClass(LoginActivity.this, WrfPlayerMainActivity.class);
        }else{
            intent.setClass(LoginActivity.this, WrfPlayerMainActivityHD.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
    }

    /**
     * Debug Und reader start from the login data on storage. It does not mark the app as in a
     * meeting.
     */
    public void clickDebugUndLoginBtn() {
        GlobalSetting.getInstance().myInit();
        VPUndDataMgr.getInstance().loadUndLoginInfoFromSDFile();
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);

        {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, VPUndMainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
        }

    }


    /**
     * Marks a login in progress and shows the loading view. The action bar is created here if
     * missing, because an auto-login from loadParams runs before initalLoginUI builds it.
     */
    public void loginStarted(String strLoadingMessage) {
        m_bLoginProcessing = true;
        if(m_actionbar == null) {
            m_actionbar = new CustomActionbar(this, null,  R.id.actionBarContainer, 1, "用户登录");
            m_actionbar.setActionbar(1);
        }
        m_actionbar.setText("用户登录");
        setViewPagerPostion(LoginActivity.L_LOADVIEW);
    }

    /**
     * Re-enables the login button and clears the in-progress guard. It does not switch back to the
     * form; callers do that with setViewPagerPostion.
     */
    public void loginFinished() {
        Button loginBtn = (Button) m_BodyView.findViewById(R.id.buttonLogin);
        loginBtn.setEnabled(true);
        m_bLoginProcessing = false;
        if(m_LoginWaitingDialog != null) {
            m_LoginWaitingDialog.dismiss();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt on every open. The debug entries appear only when GlobalSetting reports the
        // matching login files. The numeric ids match the cases in onOptionsItemSelected.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        if(GlobalSetting.getInstance().m_bHasLoginDotTXTFile) {
            menu.add(1, 103, 1, "调试登录");
        }
        if(GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile) {
            menu.add(1, 106, 2, "WRF调试");
            menu.add(1, 107, 1, "Und调试");
        }

        menu.add(1, 102, 3, "清理APP缓存");
        menu.add(1, 101, 4, "版本信息");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Version info consumes the event and returns true. Every other case breaks out and
        // returns the framework's default result.
        switch (item.getItemId()) {
            case 101: {
                String s = String.format("当前无限宝版本%s(%s)", VPUtils.getAppVersionName(LoginActivity.this), VPUtils.getAppVersionCode(LoginActivity.this));
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("版本信息").setMessage(s)
                        .setPositiveButton("确定", null).show();
                return true;
            }
            case 102: {
                // Deletes temporary files and shows how many were removed.
                int nDelCount = iMeetingApp.getInstance().cleanAllTmpFiles();
                String s = String.format("已删除了%d个临时文件", nDelCount);
                iMeetingApp.getInstance().showAppTips(s);
            }
            break;
            case 103:
                MeetingMgr.getInstance().loadLoginInfoFromSDFile();
                clickDebugLoginBtn();
                break;
            case 104:
                clickTestFunc();
                break;
            case 106:
                WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
                clickDebugWRFLoginBtn();
                break;
            case 107:
                clickDebugUndLoginBtn();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Relaunches the app through its launcher intent, with CLEAR_TOP so activities above the
     * target are cleared.
     */
    private void clickTestFunc() {
        // 重启APP方法
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // 对TV盒子的按键处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Any D-pad key marks the device as TV through VPUtils.forceSetToTVDevice; the key is then
        // dispatched normally.
        int nKeyCode = keyEvent.getKeyCode ();
        if ((nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER)||
                (nKeyCode == KeyEvent.KEYCODE_DPAD_UP)  ||
                (nKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)||
                (nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT)||
                (nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
        {
            VPUtils.forceSetToTVDevice();
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Back during a manual session exits the whole app and returns false, so the framework's
     * default back handling never runs. During an external call it first returns to the calling
     * app through goto3rdApp, then lets the default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                iMeetingApp.getInstance().forceExit();
                return false;
            } else {
                iMeetingApp.getInstance().goto3rdApp(this);
                VPLog.logI("onKeyDown KEYCODE_BACK m_b3rdAppCall so do default");
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new intent for the running activity goes through loadIntent, after the permission request
     * on Android M and later. The result is ignored and the form is not rebuilt.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        VPLog.logI(" intent=%s",intent.toString());


        if (PermissionUtil.isAndroidMOrLater()) {
            PermissionUtil.requestPermissions(this,true, 123, new PermissionUtil.PermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(int req_code, String[] permissions, int[] ret) {
                    boolean bResult = loadIntent(intent);
                }
            });
        }
        else
        {
            boolean bResult = loadIntent(intent);
        }

        super.onNewIntent(intent);
    }


    /**
     * Left empty without calling super, so no view state is saved. After recreation the form is
     * refilled from preferences and the site list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * Empty for the same reason; nothing is restored from the bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }



    // 旋转屏幕处理

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Crops the splash image again for the orientation the activity requested, since the
        // measured size may still reflect the old orientation.
        super.onConfigurationChanged(newConfig);
        setLaunchBackground(getRequestedOrientation());
    }

    /**
     * Reads every static Build field by reflection into a TreeMap, so the log lists them sorted by
     * name. Array fields are written as "Array [ a ; b ; ]". A field that fails, for example one
     * holding null, is logged as a warning and skipped.
     */
    public void LogDeviceInfo()// 所有固定的设备信息
    {
        Map infos = new TreeMap<String, String>();
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object object = field.get(null);
                if (object.getClass().isArray()) {
                    Object[] array = (Object[]) object;
                    String strInfo = new String("Array [ ");
                    for (Object item : array) {
                        strInfo += item.toString();
                        strInfo += " ; ";
                    }
                    strInfo += "]";
                    infos.put(field.getName(), strInfo);
                } else {
                    infos.put(field.getName(), object.toString());
                }

            } catch (Exception e) {
                VPLog.logW("an error occured when collect crash info %s", e);
            }
        }

        int nOpt = 0;
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>)infos.entrySet())) {
            String key = entry.getKey();
            String value = entry.getValue();
            nOpt++;
            // Every fifth entry ends with a newline instead of "; ", so the log shows five fields
            // per line.
            if(nOpt %5 == 0) {
                sb.append(key + "=" + value + "\n");
            }else{
                sb.append(key + "=" + value + "; ");
            }
        }

        VPLog.logI("%s", sb.toString());
    }
}
