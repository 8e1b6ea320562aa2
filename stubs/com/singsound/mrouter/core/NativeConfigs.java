// Stand-in for the speech-evaluation module's NativeConfigs: where downloaded recordings are kept.
package com.singsound.mrouter.core;

import android.content.Context;

import com.xs.utils.AiUtil;

import java.io.File;

public class NativeConfigs {

    /** The folder for downloaded recordings (created when missing), without a trailing slash. */
    public static String getRecordDownloadPath(Context context) {
        File dir = new File(AiUtil.externalFilesDir(context), "record_download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
