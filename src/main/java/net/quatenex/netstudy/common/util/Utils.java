/*
 * Returns the Application registered with ContextUtil. If none is registered yet, it fails fast
 * with IllegalStateException instead of handing back null.
 */
package net.quatenex.netstudy.common.util;

import android.app.Application;

import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * 取应用的 Application
 */
public class Utils {

    public static Application getApp() {
        Application application = ContextUtil.getApplication();
        if (application == null) {
            throw new IllegalStateException("ContextUtil 尚未注册");
        }
        return application;
    }
}
