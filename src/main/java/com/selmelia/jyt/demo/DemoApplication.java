/*
 * Initialises the local database, then the tool library and the demo's SDK callbacks, and installs
 * the crash handler last, so that handler is only set up after every earlier step has returned
 * without throwing.
 */
package com.selmelia.jyt.demo;

import android.support.multidex.MultiDexApplication;

import com.selmelia.jyt.demo.common.CrashHandler;
import com.selmelia.jyt.demo.common.DemoCallbacks;
import com.selmelia.jyt.demo.db.DemoDbHelper;
import com.selmelia.jyt.tool.JytApplication;

public class DemoApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 1.初始化数据库
        DemoDbHelper.init(1, "demo", this);

        // 2.初始化JytTool
        JytApplication.getInstance(this).onCreate();
        // SDK 的回调由演示程序实现
        DemoCallbacks.init(this);

        // 3.程序异常捕获处理
        CrashHandler crashHandler = new CrashHandler(this);
        crashHandler.init();
    }

}
