/*
 * Checks an incoming Tinker patch before it is applied, adding checks on top of
 * DefaultPatchListener's. After the superclass check passes, it runs
 * TinkerUtils.checkForPatchRecover with a 60 MB space minimum and the app's memory class, then
 * refuses a patch whose MD5 has failed 3 or more times unless the app is in debug mode. The
 * outcome is reported through TinkerTinkerReport, and any nonzero code clears the installing flag.
 */
package net.quatenex.netstudy.tinker.reporter;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.tinker.util.TinkerUtils;

public class TinkerPatchListener extends DefaultPatchListener {

    private static final String TAG = "Tinker.TinkerPatchListener";

    private final int maxMemory;

    protected static final long NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN = (long) 60 * 1024 * 1024;


    public TinkerPatchListener(Context context) {
        super(context);
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // getMemoryClass returns the per-app heap limit in megabytes.
        maxMemory = am.getMemoryClass();
        TinkerLog.i(TAG, "application maxMemory:" + maxMemory);
    }


    @Override
    public int patchCheck(String path, String patchMd5) {
        File patchFile = new File(path);

        TinkerLog.i(TAG, "receive a patch file: %s, file size:%d", path, SharePatchFileUtil.getFileOrDirectorySize(patchFile));

        int returnCode = super.patchCheck(path, patchMd5);

        if (returnCode == 0) {
            returnCode = TinkerUtils.checkForPatchRecover(NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN, maxMemory);
        }

        if (returnCode == 0) {
            // The failure count is kept per patch MD5 in the "tinker_share_config" preferences,
            // read with MODE_MULTI_PROCESS; a missing entry counts as 0.
            int fails = context.getSharedPreferences("tinker_share_config",
                    Context.MODE_MULTI_PROCESS).getInt(patchMd5, 0);
            if (fails >= 3) {
                ContextUtil.getContext();
                if (!ContextUtil.isDebug()) {
                    returnCode = -23;
                }
            }
        }

        TinkerTinkerReport.onTryApply(returnCode == 0);

        if (returnCode != 0) {
            TinkerUtils.setIsInstalling(false);
        }

        return returnCode;

    }
}
