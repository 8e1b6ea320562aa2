/*
 * Singleton that checks for and installs a newer client build. downLoadINI must run first: it
 * fetches update.ini from the directory the login manager reports and reads the must-upgrade flag.
 * checkUpgrade then compares the file's versioncode with the installed version. doUpgrade
 * downloads the package and posts an install request to the UI thread, which needs setUIThread to
 * have been called.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import pelbezo.common.IniReader;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.iMeetingApp;

/**
 * 客户端升级: 网站登录回复的 [update] 节给出升级目录(updatedirurl); 其下 update.ini 的 [android] 节:
 * versioncode(最新版本号), mustupgrade(1 为必须升级), apkurl(安装包地址). 版本低于它时下载安装包并交给系统安装.
 */
public class VPUpgradeMgr {
    private static VPUpgradeMgr s_Instance = null;

    /** 必须升级(不升级不能登录) */
    public boolean m_bUserMustUpgrade = false;
    private IniReader m_UpgradeINI = null;
    private Handler m_UIHandler = null;

    public static synchronized VPUpgradeMgr getInstance() {
        if (s_Instance == null)
            s_Instance = new VPUpgradeMgr();
        return s_Instance;
    }

    /** 在界面线程上调用, 记下界面线程 */
    public void setUIThread() {
        m_UIHandler = new Handler(Looper.getMainLooper());
    }

    private String getINIPath() {
        return VPUtils.getVPLocalDir("Upgrade") + "update.ini";
    }

    /** 下载升级目录下的 update.ini */
    public boolean downLoadINI() {
        // State is reset first, so a failed download leaves no old settings and must-upgrade stays
        // false.
        m_UpgradeINI = null;
        m_bUserMustUpgrade = false;
        String strDir = VPWebLoginMgr.getInstance().getUpdateURLDir();
        if (strDir.isEmpty())
            return false;
        if (!strDir.endsWith("/"))
            strDir += "/";
        String strPath = getINIPath();
        // Deletes the previous copy before downloading, so an old file is not left in place under
        // this name.
        new File(strPath).delete();
        if (!VPUtils.downloadURL(strDir + "update.ini", strPath))
            return false;
        try {
            m_UpgradeINI = new IniReader(strPath);
            m_bUserMustUpgrade = m_UpgradeINI.getIntValue("android", "mustupgrade", 0) == 1;
            return true;
        } catch (IOException e) {
            VPLog.logW("read update.ini %s", e.toString());
            return false;
        }
    }

    public boolean isUpgradeINIFileUsable() {
        // A versioncode that is missing or not above 0 marks the file as unusable.
        return m_UpgradeINI != null && m_UpgradeINI.getIntValue("android", "versioncode", 0) > 0;
    }

    /** 有更新的版本 */
    public boolean checkUpgrade() {
        if (!isUpgradeINIFileUsable())
            return false;
        int nLatest = m_UpgradeINI.getIntValue("android", "versioncode", 0);
        int nMine = (int) VPUtils.atolong(VPUtils.getAppVersionCode(iMeetingApp.getInstance().getMainActivity()));
        // An update is reported only when the file's version is strictly newer. For example, 42
        // against an installed 41 gives true; equal versions give false.
        return nLatest > nMine;
    }

    /** 下载安装包并请系统安装 */
    public boolean doUpgrade() {
        if (m_UpgradeINI == null)
            return false;
        String strApkURL = m_UpgradeINI.getValue("android", "apkurl", "");
        if (strApkURL.isEmpty())
            return false;
        final String strApk = VPUtils.getVPLocalDir("Upgrade") + "upgrade.apk";
        // The package is fully downloaded before the install step is posted.
        if (!VPUtils.downloadURL(strApkURL, strApk))
            return false;
        Runnable install = new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, because the main screen may be gone by then.
                if (iMeetingApp.getInstance().getMainActivity() == null)
                    return;
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setDataAndType(Uri.fromFile(new File(strApk)), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer screen start as its own task.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                iMeetingApp.getInstance().getMainActivity().startActivity(it);
            }
        };
        // Without setUIThread nothing is posted, yet true is still returned after the download.
        if (m_UIHandler != null)
            m_UIHandler.post(install);
        return true;
    }
}
