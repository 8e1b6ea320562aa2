/*
 * Keeps the ApplicationLike for Tinker and installs Tinker once, with default reporters, a custom
 * patch listener and an upgrade patch processor. It can also install an uncaught-exception handler
 * that drops a patch which crashes right after start. setTinkerApplicationLike must come before
 * setUpgradeRetryEnable, and before crash handling can act, since both read the stored
 * applicationLike.
 */
package net.quatenex.netstudy.tinker.util;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

import net.quatenex.netstudy.tinker.reporter.TinkerPatchListener;

/**
 * 管理tinker的初始化: 保存ApplicationLike, 崩溃保护, 升级重试, 安装tinker(只安装一次)
 */
public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";

    private static ApplicationLike applicationLike;
    private static TinkerUncaughtExceptionHandler uncaughtExceptionHandler;
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * 快速崩溃保护: 补丁加载后短时间内连续崩溃时清除补丁
     */
    public static void initFastCrashProtect() {
        // The handler is installed at most once. It keeps the previous default handler, so crashes
        // still reach that handler afterwards.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new TinkerUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // Reads applicationLike, so calling this before setTinkerApplicationLike throws a
        // NullPointerException.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    /**
     * 安装tinker, 重复调用时只安装一次
     */
    public static void installTinker(ApplicationLike appLike) {
        // The flag is set only after install returns, so an install that throws is not marked as
        // installed.
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        LoadReporter loadReporter = new DefaultLoadReporter(appLike.getApplication());
        PatchReporter patchReporter = new DefaultPatchReporter(appLike.getApplication());
        PatchListener patchListener = new TinkerPatchListener(appLike.getApplication());
        AbstractPatch upgradePatchProcessor = new UpgradePatch();

        TinkerInstaller.install(appLike, loadReporter, patchReporter, patchListener,
                DefaultTinkerResultService.class, upgradePatchProcessor);

        isInstalled = true;
    }

    /**
     * 补丁加载成功后, 启动后10秒内连续崩溃3次就清除补丁, 回到基础包
     */
    static class TinkerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
        static final int MAX_CRASH_COUNT = 3;
        private static final String CRASH_COUNT_KEY = "tinker_crash_count";

        private final Thread.UncaughtExceptionHandler ueh;

        TinkerUncaughtExceptionHandler() {
            ueh = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            TinkerLog.e(TAG, "uncaughtException:" + ex.getMessage());
            // Crash protection runs first, and then the crash is passed to the previous handler,
            // if there is one, so normal crash handling still happens.
            tinkerFastCrashProtect();
            if (ueh != null) {
                ueh.uncaughtException(thread, ex);
            }
        }

        /**
         * Returns true only when the patch was cleaned. It acts only when a patch is loaded, the
         * crash comes within 10 seconds of start, and a patch version is known.
         */
        private boolean tinkerFastCrashProtect() {
            ApplicationLike appLike = applicationLike;
            if (appLike == null || appLike.getApplication() == null) {
                return false;
            }
            if (!TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
                return false;
            }
            long elapsedTime = android.os.SystemClock.elapsedRealtime() - appLike.getApplicationStartElapsedTime();
            if (elapsedTime < QUICK_CRASH_ELAPSE) {
                String currentVersion = TinkerApplicationHelper.getCurrentVersion(appLike);
                if (currentVersion == null || currentVersion.length() == 0) {
                    return false;
                }
                android.content.SharedPreferences sp = appLike.getApplication()
                        .getSharedPreferences("tinker_share_config", android.content.Context.MODE_MULTI_PROCESS);
                // The count is kept per patch version in tinker_share_config. For example, stored
                // 0 gives 1, which is saved, and stored 1 gives 2. Stored 2 gives 3, which reaches
                // MAX_CRASH_COUNT, so the patch is cleaned and the count is not saved.
                int fastCrashCount = sp.getInt(currentVersion, 0) + 1;
                if (fastCrashCount >= MAX_CRASH_COUNT) {
                    TinkerApplicationHelper.cleanPatch(appLike);
                    TinkerLog.e(TAG, "tinker has fast crash more than %d, we just clean patch!", fastCrashCount);
                    return true;
                } else {
                    // commit writes synchronously, so the count is on disk before the previous
                    // handler runs.
                    sp.edit().putInt(currentVersion, fastCrashCount).commit();
                    TinkerLog.e(TAG, "tinker has fast crash %d times", fastCrashCount);
                }
            }
            return false;
        }
    }
}
