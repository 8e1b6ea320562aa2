package com.ixnevel.h5.utils;

import com.ixnevel.corelib.core.AppConfigs;

/**
 * Addresses of the module pages under the web root of the base info (AppConfigs.H5_URL, which
 * ends in "/#").
 */
public class H5PathUtils {

    public static String h5HomeWork() {
        return AppConfigs.H5_URL + "/homework";
    }

    /**
     * 作业页 with the tab to open: 0 to do, 1 done.
     */
    public static String h5Complete(int status) {
        return h5HomeWork() + "?status=" + status;
    }

    public static String h5Practice() {
        return AppConfigs.H5_URL + "/practice";
    }

    public static String h5MockExam() {
        return AppConfigs.H5_URL + "/mockexam";
    }

    public static String h5Dubbing() {
        return AppConfigs.H5_URL + "/dubbing";
    }
}
