/*
 * Process-wide holder for the client's UI state: live activity references, the work mode and
 * launch source, the in-meeting flag, a site and credential list saved in SharedPreferences, and
 * one tracked AlertDialog. getContext prefers the current activity and otherwise caches an
 * application context. The preference, resource and tip helpers all go through it and return
 * defaults when no context exists. The dialog helpers keep at most one dialog by calling
 * endAllDialogs first; leaveMeeting and forceExit reset meeting state and dismiss it. It also
 * deletes cached files under VPUtils local directories.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.weblogin.VPWebLoginMgr;

/**
 * 课堂客户端的全局状态: 当前界面, 工作模式, 站点列表, 偏好设置和提示框.
 * 不是 Application 子类: 由宿主 APP 启动的 Activity 带入 Context.
 */
public class iMeetingApp {

    public enum ENUM_CLIENT_WORK_MODE {
        CWM_IMEETING,
        CWM_WREPLAYER,
        CWM_MP4PLAYER,
        CWM_UNDREADER,
    }

    public enum ENUM_RUNFROM_TYPE {
        RUNFROM_TYPE_NULL,
        RUNFROM_TYPE_KEHOU,
        RUNFROM_TYPE_ZEROBOOK,
    }

    /** 登录过的站点, 及各站点下的用户名和密码 */
    public static class SiteInfo {
        public static class UserInfo {
            public String m_UserName = "";
            public String m_Password = "";

            public UserInfo(String strUserName, String strPassword) {
                m_UserName = strUserName;
                m_Password = strPassword;
            }
        }

        public String m_SiteURL = "";
        /**
         * Saved user order follows insertion order. setSiteUserPass removes a user and puts it
         * back, which moves an updated user to the end.
         */
        public Map<String, UserInfo> m_UserNamePasswordMap = new LinkedHashMap<String, UserInfo>();

        public SiteInfo(String strSiteURL) {
            m_SiteURL = strSiteURL;
        }
    }

    private static final String PREF_NAME = "iMeetingApp";
    private static final String SITE_PREF_NAME = "SiteList";

    private static iMeetingApp s_Instance = null;

    /**
     * getContext, dialogBox, the tip helpers and the soft-input helpers use this field while it is
     * non-null.
     */
    public BaseActivity m_pCurrentActivity = null;
    public BaseActivity m_pActiveActivity = null;
    public BaseActivity m_pMainActivity = null;
    public BaseActivity m_pClassListActivity = null;
    public BaseActivity m_pEvaluateActivity = null;
    public BaseActivity m_pUserListActivity = null;
    public BaseActivity m_pVoteEditActivity = null;

    public String m_strLastExitReason = "";
    public boolean m_bReturnToLoginView = false;
    public boolean m_bLaunchViewShow = true;

    /**
     * The TreeMap keeps sites sorted by URL string, so they are saved and listed in sorted order,
     * not insertion order.
     */
    public Map<String, SiteInfo> m_SiteMap = new TreeMap<String, SiteInfo>();

    public String m_strVersionName = "";
    public String m_strVersionCode = "";

    private ENUM_CLIENT_WORK_MODE m_ClientWorkMode = ENUM_CLIENT_WORK_MODE.CWM_IMEETING;
    private ENUM_RUNFROM_TYPE m_RunFromType = ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL;
    private boolean m_bIsInMeeting = false;
    /**
     * The application context is cached by whichever of getContext, loadSiteList or
     * loadVersionInfo runs first. It is only used when there is no current activity.
     */
    private Context m_Context = null;
    private final Handler m_UIHandler = new Handler(Looper.getMainLooper());
    /**
     * The only dialog tracked here; dialogBox and alertWithExit dismiss it before showing a new
     * one.
     */
    private AlertDialog m_Dialog = null;

    private iMeetingApp() {
    }

    public static synchronized iMeetingApp getInstance() {
        if (s_Instance == null) {
            s_Instance = new iMeetingApp();
        }
        return s_Instance;
    }

    /** 取可用的 Context: 当前界面, 否则第一个界面的 Application */
    public Context getContext() {
        // The activity comes first so dialogs and resources use it. The fallback may stay null if
        // no activity has started, and callers then return their defaults.
        if (m_pCurrentActivity != null) {
            return m_pCurrentActivity;
        }
        if (m_Context == null && BaseActivity.s_pFirstActivity != null) {
            m_Context = BaseActivity.s_pFirstActivity.getApplicationContext();
        }
        return m_Context;
    }

    public void startInital() {
        VPLog.logI("startInital workmode=%s", m_ClientWorkMode.toString());
        m_strLastExitReason = "";
    }

    /** 当前的课堂/点播主界面, 没有时为 null */
    public IMainActivity getIMainActivity() {
        // instanceof is also false for null, so this returns null when no main activity is set.
        if (m_pMainActivity instanceof IMainActivity) {
            return (IMainActivity) m_pMainActivity;
        }
        return null;
    }

    public BaseActivity getMainActivity() {
        if (m_pMainActivity != null) {
            return m_pMainActivity;
        }
        // Falls back to the current activity, which may also be null.
        return m_pCurrentActivity;
    }

    // 工作模式
    public void setClientWorkMode(ENUM_CLIENT_WORK_MODE mode) {
        VPLog.logI("setClientWorkMode %s", mode.toString());
        m_ClientWorkMode = mode;
    }

    public ENUM_CLIENT_WORK_MODE getClientWorkMode() {
        return m_ClientWorkMode;
    }

    public boolean isIMeetingMode() {
        return m_ClientWorkMode == ENUM_CLIENT_WORK_MODE.CWM_IMEETING;
    }

    public boolean isWrfPlayerMode() {
        return m_ClientWorkMode == ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER;
    }

    public boolean isMp4PlayerMode() {
        return m_ClientWorkMode == ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER;
    }

    public boolean isUndReaderMode() {
        return m_ClientWorkMode == ENUM_CLIENT_WORK_MODE.CWM_UNDREADER;
    }

    /** 助教模式: 在手机上以教师身份遥控课堂, 由偏好 AssistantMode 打开 */
    public boolean isAssistantMode() {
        // The preference only counts on phones; on pad devices it is ignored. getpreint returns 0
        // when there is no context.
        return !VPUtils.isPadDevice() && getpreint("AssistantMode", 0) == 1;
    }

    /** 教师角色 (4) 在手机上上课 */
    public boolean isTeacherPhoneMode() {
        // m_nMyRole stays 0 until setMyRole is called on entering the classroom.
        return isIMeetingMode() && m_nMyRole == MeetingMgr.ROLE_TEACHER && !VPUtils.isPadDevice();
    }

    /** 教师角色 (4) 在 Pad 上上课 */
    public boolean isTeacherPadMode() {
        return isIMeetingMode() && m_nMyRole == MeetingMgr.ROLE_TEACHER && VPUtils.isPadDevice();
    }

    private int m_nMyRole = 0;

    /** 课堂里的角色, 进入课堂时设置 (4 为教师) */
    public void setMyRole(int nRole) {
        m_nMyRole = nRole;
    }

    public void setRunFromType(ENUM_RUNFROM_TYPE type) {
        m_RunFromType = type;
    }

    public ENUM_RUNFROM_TYPE getRunFromType() {
        return m_RunFromType;
    }

    public void setIsInMeeting(boolean bIsInMeeting) {
        m_bIsInMeeting = bIsInMeeting;
    }

    public boolean getIsInMeeting() {
        return m_bIsInMeeting;
    }

    public void leaveMeeting() {
        VPLog.logI("leaveMeeting");
        m_bIsInMeeting = false;
        // Only the main activity reference is dropped; m_pCurrentActivity is kept.
        m_pMainActivity = null;
        endAllDialogs();
    }

    // 资源
    public int getColor(int resId) {
        Context ctx = getContext();
        if (ctx == null) {
            return 0;
        }
        return ctx.getResources().getColor(resId);
    }

    public Drawable getDrawable(int resId) {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        return ctx.getResources().getDrawable(resId);
    }

    /** 尺寸资源, 单位 dp */
    public float getDimensionDP(int resId) {
        Context ctx = getContext();
        if (ctx == null) {
            return 0;
        }
        // getDimension returns pixels, and dividing by the density gives dp: 48 px at density 2.0
        // gives 24.
        return ctx.getResources().getDimension(resId) / ctx.getResources().getDisplayMetrics().density;
    }

    /** dp 转为像素 */
    public int getDPX(float dp) {
        return (int) VPUtils.dip2px(dp);
    }

    /** 1dp 的像素数(至少 1) */
    public int getDPX() {
        // Clamped to at least 1, because on a screen with density below 1 the cast of 0.75 gives
        // 0.
        return Math.max(1, getDPX(1));
    }

    /** 平板上把 view 里 nViewID 那个子视图的高度设为尺寸 nDimenID(手机上不变) */
    public void adjustViewHeightOnPad(View view, int nViewID, int nDimenID) {
        if (view == null || !VPUtils.isPadDevice()) {
            return;
        }
        View child = view.findViewById(nViewID);
        // A missing child or missing layout params leave the view unchanged.
        if (child == null || child.getLayoutParams() == null) {
            return;
        }
        child.getLayoutParams().height = view.getResources().getDimensionPixelSize(nDimenID);
        // requestLayout is needed because the layout params were changed directly, which does not
        // trigger a new layout on its own.
        child.requestLayout();
    }

    private pelbezo.imeeting.videomode.VideoSurfaceViewCollection m_VideoSurfaceViewCollection = null;

    /** 各用户视频的渲染视图: 点播时用点播的那份, 否则课堂的那份 */
    public synchronized pelbezo.imeeting.videomode.VideoSurfaceViewCollection getVideoSurfaceViewCollection() {
        // In replay mode the player's collection is used when it has one. Otherwise a collection
        // is created on first use and initialised once; synchronized keeps it to a single
        // instance.
        if (isWrfPlayerMode() && pelbezo.wrfplayer.WrfPlayerAVMgr.getInstance().getVideoSurfaceViewCollection() != null) {
            return pelbezo.wrfplayer.WrfPlayerAVMgr.getInstance().getVideoSurfaceViewCollection();
        }
        if (m_VideoSurfaceViewCollection == null) {
            m_VideoSurfaceViewCollection = new pelbezo.imeeting.videomode.VideoSurfaceViewCollection();
            m_VideoSurfaceViewCollection.initOnCreate();
        }
        return m_VideoSurfaceViewCollection;
    }

    private boolean m_bSideBarShow = false;

    /** 平板侧边栏是否显示(影响文档区宽度) */
    public void setSideBarShow(boolean bShow) {
        m_bSideBarShow = bShow;
    }

    public boolean isSideBarShow() {
        return m_bSideBarShow;
    }

    // 偏好设置
    private SharedPreferences getPrefs() {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        // A private preferences file, separate from the site list file.
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getpreint(String strKey, int nDefault) {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return nDefault;
        }
        return sp.getInt(strKey, nDefault);
    }

    public void setpre(String strKey, int nValue) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // commit writes synchronously before it returns.
            sp.edit().putInt(strKey, nValue).commit();
        }
    }

    // 站点列表
    public void setSiteUserPass(String strURL, String strUserName, String strPassword) {
        SiteInfo siteInfo = m_SiteMap.get(strURL);
        if (siteInfo == null) {
            siteInfo = new SiteInfo(strURL);
            m_SiteMap.put(strURL, siteInfo);
        }
        // Removing before putting moves the updated user to the end of the LinkedHashMap order; a
        // plain put would keep the old position.
        siteInfo.m_UserNamePasswordMap.remove(strUserName);
        siteInfo.m_UserNamePasswordMap.put(strUserName, new SiteInfo.UserInfo(strUserName, strPassword));
    }

    /** 站点列表存为: Sites=url1\nurl2, 每站点 url=user1\tpass1\nuser2\tpass2 */
    public void saveSiteList(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SITE_PREF_NAME, Context.MODE_PRIVATE).edit();
        // Cleared first, so sites and users no longer in the map also disappear from storage.
        editor.clear();
        StringBuilder sites = new StringBuilder();
        for (SiteInfo siteInfo : m_SiteMap.values()) {
            // Sites are separated by newlines and each user line splits at the first tab. A user
            // name must not contain a tab or newline, and a password must not contain a newline.
            if (sites.length() > 0) sites.append('\n');
            sites.append(siteInfo.m_SiteURL);
            StringBuilder users = new StringBuilder();
            for (SiteInfo.UserInfo userInfo : siteInfo.m_UserNamePasswordMap.values()) {
                if (users.length() > 0) users.append('\n');
                users.append(userInfo.m_UserName).append('\t').append(userInfo.m_Password);
            }
            editor.putString("Site." + siteInfo.m_SiteURL, users.toString());
        }
        editor.putString("Sites", sites.toString());
        editor.commit();
    }

    public void loadSiteList(Context context) {
        if (m_Context == null) {
            m_Context = context.getApplicationContext();
        }
        // Cleared before loading so the map matches storage exactly; unsaved changes in memory are
        // lost.
        m_SiteMap.clear();
        SharedPreferences sp = context.getSharedPreferences(SITE_PREF_NAME, Context.MODE_PRIVATE);
        String strSites = sp.getString("Sites", "");
        if (strSites.isEmpty()) {
            return;
        }
        for (String strURL : strSites.split("\n")) {
            if (strURL.isEmpty()) continue;
            SiteInfo siteInfo = new SiteInfo(strURL);
            String strUsers = sp.getString("Site." + strURL, "");
            for (String line : strUsers.split("\n")) {
                if (line.isEmpty()) continue;
                int nTab = line.indexOf('\t');
                // The line splits at the first tab, so a password may contain tabs: "amy\tp\tq"
                // gives user amy with password "p\tq". A line with no tab gives an empty password.
                String strUser = nTab < 0 ? line : line.substring(0, nTab);
                String strPass = nTab < 0 ? "" : line.substring(nTab + 1);
                siteInfo.m_UserNamePasswordMap.put(strUser, new SiteInfo.UserInfo(strUser, strPass));
            }
            m_SiteMap.put(strURL, siteInfo);
        }
    }

    public void loadVersionInfo(Context context) {
        if (m_Context == null) {
            m_Context = context.getApplicationContext();
        }
        m_strVersionName = VPUtils.getAppVersionName(context);
        m_strVersionCode = VPUtils.getAppVersionCode(context);
    }

    // 提示
    public void showAppTips(String strTips) {
        showAppTips(strTips, m_pCurrentActivity);
    }

    public void showAppTips(final String strTips, final Activity activity) {
        VPLog.logI("showAppTips %s", strTips);
        // The context is chosen on the calling thread. The toast is posted to the main handler, so
        // this can be called from any thread.
        final Context ctx = activity != null ? activity : getContext();
        if (ctx == null) {
            return;
        }
        m_UIHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(ctx, strTips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void dialogBox(String strMessage) {
        Activity activity = m_pCurrentActivity;
        // With no usable activity the message is shown as a toast instead.
        if (activity == null || activity.isFinishing()) {
            showAppTips(strMessage);
            return;
        }
        // The previous dialog is dismissed first, so only one dialog stays tracked.
        endAllDialogs();
        m_Dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(strMessage)
                .setPositiveButton("确定", null)
                .show();
    }

    /** 提示后退出整个课堂客户端 */
    public void alertWithExit(String strMessage, final BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            // With no usable activity there is no dialog; the client exits at once.
            forceExit();
            return;
        }
        endAllDialogs();
        m_Dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goto3rdApp(activity);
                    }
                })
                .show();
    }

    public void endAllDialogs() {
        if (m_Dialog != null) {
            // Dismiss errors are ignored (for example, a window already gone), and the field is
            // reset either way.
            try {
                m_Dialog.dismiss();
            } catch (Exception e) {
            }
            m_Dialog = null;
        }
    }

    /** 回到调用本客户端的第三方 APP: 有第三方调用时关闭全部界面 */
    public void goto3rdApp(BaseActivity activity) {
        VPLog.logI("goto3rdApp");
        endAllDialogs();
        // Activities are finished only when the client was started by a third-party app; otherwise
        // only the dialogs are dismissed.
        if (VPWebLoginMgr.getInstance().m_b3rdAppCall)
            BaseActivity.finishAll(null);
    }

    public void forceExit() {
        VPLog.logI("forceExit");
        m_bIsInMeeting = false;
        endAllDialogs();
        BaseActivity.finishAll(null);
    }

    public void hideSoftInput() {
        Activity activity = m_pCurrentActivity;
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view's window token still lets the keyboard be
            // hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        Activity activity = m_pCurrentActivity;
        if (activity == null || view == null) {
            return;
        }
        // Focus is requested first because the input method only shows for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // 临时文件
    private int deleteFiles(File dir, java.util.Collection<String> exceptNames) {
        // Deletes recursively and counts only plain files, not directories. exceptNames applies
        // only at the top level, because the recursion passes null. Files named .nomedia are kept
        // at every level.
        int nCount = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for a missing path or one that is not a directory, which gives a
        // count of 0.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (exceptNames != null && exceptNames.contains(f.getName())) {
                continue;
            }
            if (f.isDirectory()) {
                nCount += deleteFiles(f, null);
                // A directory is removed after its contents. The delete fails and the directory
                // stays if anything is left inside, such as a .nomedia file.
                f.delete();
            } else if (!f.getName().equals(".nomedia") && f.delete()) {
                nCount++;
            }
        }
        return nCount;
    }

    /** 删除缓存目录下的临时文件, 返回删除的文件数 */
    public int cleanAllTmpFiles() {
        int nCount = 0;
        String[] dirs = new String[]{"bkimg", "ClassListImage", "Image", "Picture", "WrfImg", "sectionImg", "WPLocalCache"};
        for (String d : dirs) {
            nCount += deleteFiles(new File(VPUtils.getVPLocalDir(d)), null);
        }
        return nCount;
    }

    public int cleanTmpFilesExcept(String strSubDir, java.util.Collection<String> exceptNames) {
        return deleteFiles(new File(VPUtils.getVPLocalDir(strSubDir)), exceptNames);
    }

    /** TV 盒子存储小, 每次启动清理缓存 */
    public void cleanTmpFilesOnTV() {
        if (VPUtils.isTVDevice()) {
            cleanAllTmpFiles();
        }
    }

    /** 可用空间小于 100M 时提示 */
    public void checkAvailableDiskSize() {
        try {
            android.os.StatFs sf = new android.os.StatFs(VPUtils.getVPLocalDir(""));
            long lAvail = sf.getAvailableBytes();
            // The threshold is 104857600 bytes. The amount shown is whole MB rounded down, so 80.5
            // MB shows as 80.
            if (lAvail < 100L * 1024 * 1024) {
                showAppTips(String.format("存储空间不足，剩余%dM", lAvail / 1024 / 1024));
            }
        } catch (Exception e) {
            // Any failure of StatFs, such as a bad path, is only logged, and no tip is shown.
            VPLog.logW("checkAvailableDiskSize %s", e);
        }
    }
}
