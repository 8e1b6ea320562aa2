/*
 * Process-wide dev-mode switch, true until setProperties says otherwise; it is volatile so every
 * thread sees the latest value.
 */
package com.selmelia.jyt.tool.helper;

/**
 * 应用运行配置：是否开发模式（打印日志、推送调试）
 */
public class ApplicationConfigHelper {

    private static volatile boolean devMode = true;

    public static void setProperties(boolean isDevMode) {
        devMode = isDevMode;
    }

    public static boolean isDevMode() {
        return devMode;
    }
}
