/*
 * Process-wide mutable statics that hold device and network values. They are written at startup
 * and read from anywhere, and the ROM type is looked up lazily on first request and cached.
 */
package com.selmelia.jyt.tool.common;

import com.selmelia.jyt.tool.utils.OSUtils;

/**
 * 运行时常量：屏幕、网络、设备信息，JytApplication 启动时填入
 */
public class AppConstants {

    /**
     * SDK 版本，登录 socket 时上报
     */
    public static String sdkVersion = "1.0.0";
    /**
     * 设备类型，绑定推送时上报：android
     */
    public static String deviceType = "android";

    public static int netType;
    public static int screenWidth;
    public static int screenHeight;
    public static float scaledDensity;
    public static int statusBarHeight;

    private static OSUtils.ROM_TYPE romType;

    public static OSUtils.ROM_TYPE getRomType() {
        if (romType == null) {
            romType = OSUtils.getRomType();
        }
        return romType;
    }
}
