/*
 * Reports which patch version is loaded and runs one patch install at a time.
 * checkAndInstallTinkerApk compares the server's version with getTinkerVersion and raises the
 * shared isInstalling flag. A scheduled job then downloads the patch into the cache directory and
 * hands the file to TinkerInstaller. While the flag is true, further install requests are dropped,
 * and it stays true until the job fails here or setIsInstalling clears it. checkForPatchRecover
 * and checkRomSpaceEnough check free data-partition space and heap size before merging, returning
 * 0 or a negative error code.
 */
package net.quatenex.netstudy.tinker.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;
import java.util.HashMap;

import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 补丁相关的工具: 当前补丁版本, 下载并安装补丁, 加载so, 安装前的空间和内存检查
 */
public class TinkerUtils {
    /**
     * 补丁包 package_meta 中的补丁版本名
     */
    public static final String PATCH_VERSION_KEY = "patchVersion";

    /**
     * Returned by checkForPatchRecover; both are negative, so neither can be confused with its
     * pass value 0.
     */
    public static final int ERROR_PATCH_ROM_SPACE = -21;
    public static final int ERROR_PATCH_MEMORY_LIMIT = -22;
    /**
     * 低于此内存(MB)的设备不合成补丁
     */
    public static final int MIN_MEMORY_HEAP_SIZE = 45;

    /**
     * volatile because both the calling thread and the scheduled download job write it; once true,
     * checkAndInstallTinkerApk returns early until the flag is cleared.
     */
    private static volatile boolean isInstalling = false;

    public static boolean isInstalling() {
        return isInstalling;
    }

    public static void setIsInstalling(boolean installing) {
        isInstalling = installing;
    }

    /**
     * 已加载的补丁版本, 没有加载补丁时为null
     */
    public static String getTinkerVersion() {
        ApplicationLike appLike = TinkerManager.getTinkerApplicationLike();
        // Returns null both when there is no ApplicationLike and when tinker reports that the load
        // failed.
        if (appLike == null || !TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
            return null;
        }
        HashMap<String, String> configs = TinkerApplicationHelper.getPackageConfigs(appLike);
        if (configs == null) {
            return null;
        }
        return configs.get(PATCH_VERSION_KEY);
    }

    /**
     * 服务端下发的补丁版本与当前不同时, 在后台下载补丁(tinkerUrl)并交给tinker合成.
     * 正在合成时不重复下载.
     */
    public static void checkAndInstallTinkerApk(final String patchVersion, final String tinkerUrl, final String apkUrl) {
        if (ValidateUtil.isBlank(patchVersion) || ValidateUtil.isBlank(tinkerUrl)) {
            return;
        }
        // A version equal to the loaded one means there is nothing to do; a null loaded version
        // never equals a non-blank patchVersion, so an unpatched app always proceeds.
        if (patchVersion.equals(getTinkerVersion()) || isInstalling) {
            return;
        }
        final Context context = TinkerApplicationContext.context;
        if (context == null) {
            return;
        }
        // Raised before the job is scheduled, so a second call that arrives while the download is
        // still queued or running returns at the check above.
        isInstalling = true;
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // One file per version, e.g. patchVersion "12" gives
                    // <cacheDir>/tinker_patch/patch_12.apk.
                    File dir = new File(context.getCacheDir(), "tinker_patch");
                    dir.mkdirs();
                    File patchFile = new File(dir, "patch_" + patchVersion + ".apk");
                    LogUtil.info("tinker_update", "download patch " + patchVersion + " from " + tinkerUrl + " (apk " + apkUrl + ")");
                    // Tinker receives the path HttpUtil returns, not patchFile; apkUrl is only
                    // logged.
                    String savedPath = HttpUtil.downLoadFile(tinkerUrl, patchFile.getAbsolutePath());
                    // 合成结果由TinkerPatchListener和结果服务处理, 检查不通过时会清除isInstalling
                    TinkerInstaller.onReceiveUpgradePatch(context, savedPath);
                } catch (Exception e) {
                    // Any exception from the download or the hand-off clears the flag, so a later
                    // call can retry.
                    isInstalling = false;
                    LogUtil.error("tinker_update", e);
                }
            }
        });
    }

    /**
     * 先从补丁中加载so, 没有补丁时加载安装包中的so
     */
    public static void loadLibrary(String name) {
        Context context = TinkerApplicationContext.context;
        try {
            // Failures are logged with the library name and rethrown, so callers still get the
            // original error.
            TinkerLoadLibrary.loadArmLibrary(context, name);
        } catch (Throwable e) {
            LogUtil.error("tinker_loadLibrary", "load library " + name + " failed: " + e.getMessage());
            throw e;
        }
    }

    /**
     * 合成补丁前的检查: 剩余空间不少于roomSize, 内存不少于MIN_MEMORY_HEAP_SIZE. 通过时返回0
     */
    public static int checkForPatchRecover(long roomSize, int maxMemory) {
        // Space is checked before memory, so a device short of both reports ERROR_PATCH_ROM_SPACE;
        // with enough space and maxMemory 40 (MB), the result is ERROR_PATCH_MEMORY_LIMIT because
        // 40 < 45.
        if (!checkRomSpaceEnough(roomSize)) {
            return ERROR_PATCH_ROM_SPACE;
        }
        if (maxMemory < MIN_MEMORY_HEAP_SIZE) {
            return ERROR_PATCH_MEMORY_LIMIT;
        }
        return 0;
    }

    /**
     * Measures the data partition with StatFs as blocks times block size and needs strictly more
     * free bytes than limitSize. With 4096-byte blocks and 25600 free blocks, available is
     * 104857600, so a limit of 104857600 fails and 104857599 passes. A StatFs failure leaves
     * allSize at 0 and gives false.
     */
    private static boolean checkRomSpaceEnough(long limitSize) {
        long allSize;
        long availableSize = 0;
        try {
            File data = Environment.getDataDirectory();
            StatFs sf = new StatFs(data.getPath());
            availableSize = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
            allSize = sf.getBlockCountLong() * sf.getBlockSizeLong();
        } catch (Exception e) {
            allSize = 0;
        }
        return allSize != 0 && availableSize > limitSize;
    }
}
