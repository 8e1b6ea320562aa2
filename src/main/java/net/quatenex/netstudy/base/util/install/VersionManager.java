/*
 * Receives app-update notices over a local broadcast, decides whether to offer the update, and
 * shows either a download dialog or an install dialog for an APK already on disk. Data flows from
 * sendBroadcast, as intent extras, to the receiver set up by registerReceiver, and then into
 * checkVersionAndInstall; a request that arrives while the host is paused is held in
 * backgroundInfo until onResume replays it. The checks, the dialogs and the InstallManager
 * callbacks coordinate through the flags notUpdate, updating and isBackground, each written under
 * the shared FLAG lock except for one unsynchronized write of updating in the posted check.
 * setListener must run before any broadcast or onResume, because listener is called without a null
 * check, and the host should forward onPause/onResume and pair registerReceiver with
 * unregisterReceiver.
 */
package net.quatenex.netstudy.base.util.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新检查
 */
public class VersionManager {
    /**
     * Both the receiver's filter and both sendBroadcast overloads use this action, so it must stay
     * identical on both sides.
     */
    public static final String VERSION_UPDATE = "netstudy.VERSION_UPDATE";
    /**
     * Static, so once the user declines an update, canUpdate refuses further offers in every
     * instance; nothing in this class clears it.
     */
    static boolean notUpdate;
    /**
     * Used only as a lock object; a string literal is interned, so every instance synchronizes on
     * the same monitor.
     */
    private static final String FLAG = "1";
    CheckVersionListener listener;
    /**
     * Held weakly so the manager does not keep an Activity alive; every use calls get() again and
     * must cope with null.
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * True from the moment a dialog is offered until the user declines or an InstallManager
     * callback clears it; while it is true, canUpdate rejects new checks.
     */
    boolean updating;
    public static ConcurrentHashMap<String, String> dialogMap = new ConcurrentHashMap<String, String>();

    public VersionManager(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    private BroadcastReceiver receiver;

    /**
     * 注册广播接受器
     */
    public void registerReceiver() {
        Context context = contextWeakReference.get();
        if (null == context) return;
        IntentFilter mIntentFilter = new IntentFilter(VERSION_UPDATE);
        // The receiver holds this manager only weakly, so a collected manager simply ignores
        // broadcasts.
        receiver = new VersionManagerBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, mIntentFilter);
        // Records in the static map that the update dialog is enabled; registerReceiver is the
        // only place in this class that writes it.
        dialogMap.put("update", "show");
    }

    public void unregisterReceiver() {
        // Does nothing if registerReceiver never ran or the context has been collected.
        if (contextWeakReference.get() == null || receiver == null) return;
        LocalBroadcastManager.getInstance(contextWeakReference.get()).unregisterReceiver(receiver);
    }

    /**
     * Full-release notice. No isTinker extra is set, so the receiver reads false and applies the
     * version checks.
     */
    public static void sendBroadcast(Context context, String apkUrl, String updateInfo, long innnerVersion, String forceVersion,
                                     String md5) {
        Intent intent = new Intent(VERSION_UPDATE);
        intent.putExtra("apkUrl", apkUrl);
        intent.putExtra("updateInfo", updateInfo);
        intent.putExtra("innnerVersion", innnerVersion);
        intent.putExtra("forceVersion", forceVersion);
        intent.putExtra("md5", md5);
        LogUtil.debug("update", "" + innnerVersion + "--sendBroadcast--" + md5);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发出升级广播
     *
     * @param apkUrl     安装包地址
     * @param isTinker   是否tinker
     */
    public static void sendBroadcast(Context context, String apkUrl, boolean isTinker) {
        // Only the URL and the flag are sent, so the receiver sees innnerVersion 0 and a null md5;
        // with isTinker false that 0 makes the check report no update.
        Intent intent = new Intent(VERSION_UPDATE);
        intent.putExtra("apkUrl", apkUrl);
        intent.putExtra("isTinker", isTinker);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Static nested class, so it holds no implicit strong reference to the outer manager.
     */
    static class VersionManagerBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<VersionManager> versionManagerWeakReference;

        public VersionManagerBroadcastReceiver(VersionManager versionManager) {
            versionManagerWeakReference = new WeakReference<>(versionManager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action || !action.equalsIgnoreCase(VersionManager.VERSION_UPDATE))
                return;
            String apkUrl = intent.getStringExtra("apkUrl");
            String md5 = intent.getStringExtra("md5");
            String updateInfo = intent.getStringExtra("updateInfo");
            // Defaults to 0 when the extra is missing, which non-tinker checks treat as "no
            // update".
            long innnerVersion = intent.getLongExtra("innnerVersion", 0L);
            String forceVersion = intent.getStringExtra("forceVersion");
            boolean isTinkerUpdate = intent.getBooleanExtra("isTinker", false);
            VersionManager versionManager = versionManagerWeakReference.get();
            LogUtil.debug("update", "" + innnerVersion + "--onReceive--" + md5);
            if (versionManager != null)
                versionManager.checkVersionAndInstall(apkUrl, updateInfo, innnerVersion, forceVersion, isTinkerUpdate, md5);
        }
    }

    /**
     * Click handler for the "update now" button; as an inner class it reads the outer listener and
     * versionForceUpdate and writes updating.
     */
    class CheckVersionAndInstall implements View.OnClickListener {
        private String apkUrl;
        private String md5Apk;
        private Context context;

        public CheckVersionAndInstall(Context context, String apkUrl, String md5Apk) {
            this.context = context;
            this.apkUrl = apkUrl;
            this.md5Apk = md5Apk;
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            listener.needUpdate(true);
            // The callbacks keep updating in step with the download: startLoading blocks new
            // offers, and stopLoading or giveUpInstall lets later broadcasts show a dialog again.
            new InstallManager(context, apkUrl, versionForceUpdate, md5Apk, new InstallListener() {
                @Override
                public void startLoading() {
                    synchronized (FLAG) {
                        updating = true;
                    }
                }

                @Override
                public void stopLoading() {
                    synchronized (FLAG) {
                        updating = false;
                    }
                }

                @Override
                public void giveUpInstall() {
                    synchronized (FLAG) {
                        updating = false;
                    }
                }
            }).instalAsy();
        }
    }

    public interface CheckVersionListener {
        /**
         * 是否需要升级
         *
         * @param hasNew true 有新版本 false 无新版本
         */
        void needUpdate(boolean hasNew);
    }

    /**
     * Holds only the latest request received while backgrounded; each newer one overwrites it.
     */
    private JSONObject backgroundInfo = null;
    private boolean isBackground = false;

    /**
     * 标记版本强制标示
     */
    private boolean versionForceUpdate = false;
    private boolean apkExists = false;
    private Dialog dialog;


    /**
     * 检测版本并且安装
     *
     * @param isTinkerUpdate 是否tinker更新
     * @param innnerVersion  内部版本号，小于等于0时不更新
     * @param forceVersion   强制升级版本号
     */
    public void checkVersionAndInstall(final String apkUrl, final String updateInfo, final long innnerVersion,
                                       final String forceVersion, final boolean isTinkerUpdate, final String md5Apk) {
        // If the host is paused, the request is stored and the method returns. If building the
        // JSON fails, the error is logged and the request is handled at once, as if in the
        // foreground.
        synchronized (FLAG) {
            if (isBackground) {
                // 在后台时先保存，回到前台后再检查
                try {
                    backgroundInfo = new JSONObject();
                    backgroundInfo.put("apkUrl", apkUrl);
                    backgroundInfo.put("updateInfo", updateInfo);
                    backgroundInfo.put("innnerVersion", innnerVersion);
                    backgroundInfo.put("forceVersion", forceVersion);
                    backgroundInfo.put("isTinkerUpdate", isTinkerUpdate);
                    backgroundInfo.put("md5", md5Apk);
                    return;
                } catch (JSONException e) {
                    LogUtil.error(e.getMessage());
                }
            }
            // Cleared so that onResume, which calls back into this method, does not replay the
            // same request twice.
            backgroundInfo = null;
        }
        // The checks and dialogs run later through ContextUtil.post, after the lock is released.
        ContextUtil.post(new Runnable() {
            @Override
            public void run() {
                //判断是否可以升级
                if (!canUpdate()) {
                    listener.needUpdate(false);
                    return;
                }
                if (!isTinkerUpdate) {//非热修复时校验版本号
                    if (innnerVersion <= 0) {
                        listener.needUpdate(false);
                        return;
                    }
                    // The comparison is strict, so an equal version still proceeds. For example,
                    // installed 120 and server 120 go on to the dialog. When the local code could
                    // not be read (-1), every positive server version passes.
                    if (innnerVersion < getLocalInnerVersion()) {
                        listener.needUpdate(false);
                        return;
                    }
                    String localVersion = getLocalVersion();
                    // Dots are stripped and the digits compared as integers. For example, local
                    // "1.2.3" becomes 123 and forced "1.3.0" becomes 130; since 123 < 130, the
                    // dialog becomes forced.
                    if (!ValidateUtil.isBlank(forceVersion) && !ValidateUtil.isBlank(localVersion) && Integer.parseInt(localVersion.replace(".", "")) < Integer.parseInt(forceVersion.replace(".", ""))) {
                        versionForceUpdate = true;
                    }
                }

                // Set before any dialog is shown, so repeated broadcasts hit canUpdate and are
                // rejected until the user decides.
                updating = true;
                listener.needUpdate(true);
                LogUtil.debug("VersionManager.立即更新");
                String content = "发现新版本，是否立即更新？";
                if (!ValidateUtil.isBlank(updateInfo)) {
                    content = updateInfo;
                }
                // 与DownLoad保存的位置相同
                File file = new File(DownLoad.getApkDir(), DownLoad.getApkName(apkUrl == null ? "" : apkUrl, md5Apk));
                // The path matches where DownLoad stores the APK, so a finished earlier download
                // can be installed without fetching it again.
                if (file.exists()) {
                    // A blank md5 cannot verify the cached file, so that file is treated like a
                    // mismatch.
                    if (!ValidateUtil.isBlank(md5Apk) && md5Apk.equalsIgnoreCase(MD5Util.getFileMD5(file))) {
                        showInstallDialog(file.getAbsolutePath());
                    } else {
                        // A cached file that fails the check is moved to a ".del" name and
                        // deleted, and the download dialog is offered instead.
                        File delFile = new File(file.getPath() + ".del");
                        file.renameTo(delFile);
                        delFile.delete();
                        showUpdateDialog(content, apkUrl, md5Apk);
                    }
                } else {
                    showUpdateDialog(content, apkUrl, md5Apk);
                }
            }
        });
    }

    private void showUpdateDialog(String content, final String apkUrl, String md5Apk) {
        // A forced update shows a single-button alert that the user cannot decline; otherwise a
        // confirm dialog offers "先不更新".
        if (versionForceUpdate) {
            ToastUtil.showAlert(contextWeakReference.get(),
                    "检测版本更新", content, "现在更新",
                    new CheckVersionAndInstall(contextWeakReference.get(), apkUrl, md5Apk));
        } else {
            ToastUtil.showConfirm(contextWeakReference.get(),
                    "检测版本更新", content, "现在更新",
                    new CheckVersionAndInstall(contextWeakReference.get(), apkUrl, md5Apk),
                    "先不更新",
                    new View.OnClickListener() {
                        @Override
                        @SingleClick
                        public void onClick(View v) {
                            // Declining sets the static notUpdate, which suppresses offers in all
                            // instances, and releases updating.
                            synchronized (FLAG) {
                                notUpdate = true;
                                updating = false;
                                listener.needUpdate(false);
                            }
                        }
                    });
        }
    }

    /**
     * The dialog is kept in a field so that the cancel button can dismiss it. That path casts the
     * context to Activity, so the context must be an Activity there.
     */
    private void showInstallDialog(final String path) {
        if (versionForceUpdate) {
            dialog = ToastUtil.showAlert(contextWeakReference.get(),
                    "", "是否安装最新安装包？", "安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installApk(path);
                        }
                    }, false);
        } else {
            dialog = ToastUtil.showConfirm(contextWeakReference.get(),
                    "", "是否安装最新安装包？", "安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installApk(path);
                        }
                    }, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.dismiss((Activity) contextWeakReference.get(), dialog);
                        }
                    }, false);
        }
    }

    private void installApk(String path) {
        // Returns silently if the path is missing or the file was removed after the dialog opened.
        if (path == null) return;
        File file = new File(path);
        if (!file.exists()) return;
        Uri uri = UriUtil.file2Uri(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work from a non-Activity context; the read grant lets the
        // installer open the URI made by UriUtil.file2Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            // Resolving first avoids the ActivityNotFoundException that startActivity throws when
            // no installer handles the intent.
            if (contextWeakReference.get().getPackageManager().resolveActivity(intent, 0) != null)
                contextWeakReference.get().startActivity(intent);
        }
    }

    /**
     * Rejects the check if the context is gone, if the Activity is finishing, if the user declined
     * earlier, or if an offer or download is already in progress.
     */
    private boolean canUpdate() {
        if (contextWeakReference.get() == null)
            return false;
        if ((contextWeakReference.get() instanceof Activity) && ((Activity) contextWeakReference.get()).isFinishing())
            return false;
        synchronized (FLAG) {
            if (notUpdate || updating)
                return false;
        }
        return true;
    }

    /**
     * Replays a request stored while paused; otherwise it tells the listener there is no update.
     * It still holds FLAG when calling checkVersionAndInstall, which re-enters the same lock, and
     * Java locks allow that.
     */
    public void onResume() {
        synchronized (FLAG) {
            isBackground = false;
            LogUtil.debug("VersionManager.onResume执行");
            if (backgroundInfo != null) {
                LogUtil.debug("VersionManager.checkVersionAndInstall执行：" + backgroundInfo.toString());
                checkVersionAndInstall(backgroundInfo.optString("apkUrl"), backgroundInfo.optString("updateInfo"),
                        backgroundInfo.optLong("innnerVersion"), backgroundInfo.optString("forceVersion"),
                        backgroundInfo.optBoolean("isTinkerUpdate"), backgroundInfo.optString("md5"));
            } else {
                listener.needUpdate(false);
            }
        }
    }

    /**
     * From here until onResume, checkVersionAndInstall only stores incoming requests.
     */
    public void onPause() {
        synchronized (FLAG) {
            isBackground = true;
            LogUtil.debug("VersionManager.onPause执行");
        }
    }

    /**
     * Returns versionName from the application context, or null if the package lookup fails; a
     * null value skips the forced-version comparison.
     */
    public static String getLocalVersion() {
        try {
            Context context = ContextUtil.getApplication();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * 获取现在安装的应用的内部版本号
     *
     * @return 内部版本号，获取失败时为-1
     */
    public static int getLocalInnerVersion() {
        PackageInfo info = null;
        try {
            Context context = ContextUtil.getApplication();
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        // A -1 here makes any positive server inner version pass the check in
        // checkVersionAndInstall.
        return info == null ? -1 : info.versionCode;
    }


    public static boolean isNotUpdate() {
        return notUpdate;
    }

    public void setListener(CheckVersionListener listener) {
        this.listener = listener;
    }

}
