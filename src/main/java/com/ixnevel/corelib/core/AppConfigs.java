package com.ixnevel.corelib.core;

/**
 * Server addresses of the current app, filled from the base info by AppConfigHelper.updateAppInfo.
 */
public class AppConfigs {
    /** api v1 root */
    public static String NATIVE_URL = "";
    /** api v2 root */
    public static String NATIVE_URL2 = "";
    /** web pages root, ending in "/#" so that routes are appended to it */
    public static String H5_URL = "";
}
