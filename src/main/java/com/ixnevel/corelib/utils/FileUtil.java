/*
 * Reports the free space of the data partition in bytes as available blocks times block size.
 */
package com.ixnevel.corelib.utils;

import android.os.Environment;
import android.os.StatFs;

public class FileUtil {

    /**
     * Free bytes of the internal data partition.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // For example, 1000 blocks of 4096 bytes give 4096000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
