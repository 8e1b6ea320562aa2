/*
 * Carries the real application logic behind the Tinker shell. A static block sets global
 * SmartRefreshLayout defaults, and onBaseContextAttached installs MultiDex and Tinker before
 * onCreate. onCreate registers permission, context, navigation and media-library setup in every
 * process, then stops unless it is in the main process. In the main process it adds monitoring,
 * the database, login logging, the base modules, logging, login and logout routes, push, phone
 * ads, and a background reset of the DataUtil flags that CenterActivity reads. onTerminate closes
 * the database.
 */
package net.quatenex.netstudy;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevel.corelib.core.BugReport;
import com.ixnevel.corelib.core.download.XSFileDownloadUrlConnection;
import com.singsound.mrouter.core.BuildConfigs;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.Proxy;

import net.quatenex.netstudy.base.BaseApplication;
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.ClearCacheUtil;
import net.quatenex.netstudy.base.util.CrashHandler;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.base.util.push.PushUtil;
import net.quatenex.netstudy.common.CommonApplication;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.monitor.LibLogUtil;
import net.quatenex.netstudy.common.log.Log;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.permission.SoulPermission;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.BackgroundNotifyUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.common.MediaUriUtil;
import net.quatenex.netstudy.pad.nav.PadNavUtil;
import net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity;
import net.quatenex.netstudy.phone.nav.PhoneNavUtil;
import net.quatenex.netstudy.phone.util.AdvUtil;
import net.quatenex.netstudy.tinker.log.TinkerLogImp;
import net.quatenex.netstudy.tinker.util.TinkerApplicationContext;
import net.quatenex.netstudy.tinker.util.TinkerManager;

public class NetstudyApplicationLike extends DefaultApplicationLike {
    private static BackgroundNotifyUtil.BackgroundNotifyInterface backgroundNotifyInterface;

    static {
        // Static fields are set when the class loads, so every footer created afterwards uses this
        // text and these creators.
        ClassicsFooter.REFRESH_FOOTER_NOTHING="已经全部加载完毕";
        //设置全局的初始化器，统一Footer高度
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Every SmartRefreshLayout gets a footer height of 44, keeping footers uniform
                // across screens.
                layout.setFooterHeight(44);
            }
        });

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Each default footer is a ClassicsFooter with its drawable sized to 20.
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    /**
     * Called by the Tinker shell; all arguments pass through unchanged.
     */
    public NetstudyApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(14)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Patches are loaded here, before onCreate, so the rest of startup already runs with any
        // patched code.
        initTinker(base);
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // This class is not itself an Application, so lifecycle callbacks are forwarded to the
        // real one.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoulPermission.getInstance();
        SoulPermission.init(getApplication());
        // Must come before initSingsound, which reads ContextUtil.isDebug.
        ContextUtil.register(new NetstudyContext(), getApplication());
        NavUtil.register(new PhoneNavUtil(), new PadNavUtil());
        initSingsound();
        //多进程的处理
        if(!"com.net.quatenex.netstudy.netstudy_v5_mobile_app".equals(AppUtil.getProcessName(getApplication()))) {
            return ;
        }

        // Swapping the executor early means later ThreadUtils work, including the flag reset
        // below, runs on the monitor's executor.
        if(NetstudyUtil.canLog()) {
            MonitorUtil.useMonitor = true;
            ThreadUtils.resetExecutor(MonitorUtil.createScheduledExecutorService());
        }
        BackgroundNotifyUtil.registerBackgroundNotify(getApplication());
        DBManager.getInstance().init(getApplication());

        LoginUtil.loginLog();
        CommonApplication.onCreate();
        BaseApplication.onCreate();
        TaskUtil.startAync(getApplication(), true);
        initLog();
        initNav();
        PushUtil.create();
        // Ads are fetched on phones only.
        if (!UiUtil.isPad()) {
            AdvUtil.advertisement();
        }
        // Resets the one-shot flags CenterActivity checks, so values left from an earlier run do
        // not trigger its logout, role or ad branches; "showAD" is set to empty because blank
        // means no ad. Any failure, including cache clearing, is logged and swallowed.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    DataUtil.setData("teacherLoginout", "false");
                    DataUtil.setData("changerole", "false");
                    DataUtil.setData("loginout", "false");
                    DataUtil.setData("loginJump2Otherpage", "false");
                    DataUtil.setData("showAD", "");
                    ClearCacheUtil.clearForAppStartUp();
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        });

    }

    /**
     * 注册容器
     */
    private void initNav() {
        NavUtil.initNav();
        NavBean navBean = new NavBean();
        // Login and logout both map to this one NavBean. Pads open PadLoginActivity with animation
        // type 1 and phones open LoginActivity.
        if(UiUtil.isPad()){
            navBean.setActivity(PadLoginActivity.class);
            navBean.setAnimType(1);
        }else{
            navBean.setActivity(LoginActivity.class);
        }
        navBean.setNavStyle(NavStyleEnum.White);
        // Navigation options are bit flags combined with OR, so this bean has both a back button
        // and a title.
        navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
        NavUtil.putNavBean("/app/login.htm", navBean);
        NavUtil.putNavBean("/app/logout.htm", navBean);
    }

    /**
     * 热更新
     * @param base
     */
    private void initTinker(Context base) {
        // you must install multiDex whatever tinker is installed!
        MultiDex.install(base);

        // Both holders point at the real Application and are set before TinkerManager is
        // configured.
        TinkerApplicationContext.application = getApplication();
        TinkerApplicationContext.context = getApplication();
        // 重要: 在这里设置tinker的ApplicationLike.这样可以方便开发者进行tinker的相关操作.
        TinkerManager.setTinkerApplicationLike(this);

        // 这里我们使用tinker进行快速崩溃防护
        TinkerManager.initFastCrashProtect();
        // 开启升级重试
        TinkerManager.setUpgradeRetryEnable(true);

        // The log implementation is set before installTinker, so logging during install goes
        // through it.
        TinkerInstaller.setLogIml(new TinkerLogImp());

        // 安装tinker
        TinkerManager.installTinker(this);
        Tinker.with(getApplication());
    }

    /**
     * 日志初始化
     */
    private void initLog() {
        // Umeng's uncaught-exception capture is turned off, leaving crashes to the CrashHandler
        // set up next.
        MobclickAgent.setCatchUncaughtExceptions(false);
        // 一些需要初始化的类
        CrashHandler.getInstance().init(getApplication());

        // 初始化一些日志系统
        Log log = new Log(!ContextUtil.isDebug() ? Log.LEVEL_INFO : Log.LEVEL_DEBUG, getApplication());
        log.setLogMode("netstudy", Log.MODE_UMENG, null);
        log.setLogMode("file", Log.MODE_FILE, "https://monitor.example/monitoring");
        log.setLogMode("crash", Log.MODE_FILE, null);
        log.setLogMode("wxb", Log.MODE_UMENG, null);
        log.setLogMode("tinker_update", Log.MODE_HTTP, "https://monitor.example/monitoring");
        log.setLogMode("tinker_loadLibrary", Log.MODE_FILE, null);
        log.setLogMode("huawei_push", Log.MODE_FILE, null);
        log.setLogMode("meizu_push", Log.MODE_FILE, null);
        log.setLogMode("http_monitor", Log.MODE_FILE, null);
        log.cleanLog();
        //使用日志类
        LogUtil.initLog(log);
        // Bridges library logging to LogUtil and MonitorUtil, so it must follow LogUtil.initLog.
        LibLogUtil.init(new LibLogUtil.LibLogUtilApi() {
            @Override
            public void debug(String str) {
                LogUtil.debug(str);
            }

            @Override
            public void monitorWrite(String data) {
                MonitorUtil.write(data);
            }
        });
        // Media code converts between files, paths and Uris through the app's UriUtil.
        MediaUriUtil.init(new MediaUriUtil.IMediaUriUtil(){
            @Override
            public Uri file2Uri(File file) {
                return UriUtil.file2Uri(file);
            }

            @Override
            public Uri path2Uri(String path) {
                return UriUtil.path2Uri(path);
            }

            @Override
            public String uri2Path(Uri uri, Context context) {
                return UriUtil.uri2Path(uri,context);
            }
        });
    }

    /**
     * singsound库初始化
     */
    private void initSingsound() {
        Fresco.initialize(getApplication());
        BuildConfigs.init(getApplication());
        BugReport.init(getApplication());
        // Downloads use 15000 ms connect and read timeouts and Proxy.NO_PROXY, so they connect
        // directly and ignore any system proxy.
        FileDownloader.init(getApplication(), new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new XSFileDownloadUrlConnection.Creator(
                        new XSFileDownloadUrlConnection.Configuration()
                                .connectTimeout(1000 * 15)
                                .readTimeout(1000 * 15)
                                .proxy(Proxy.NO_PROXY))));

        // 打印日志
        ARouter.openLog();
        // ARouter logging is always on, and its debug mode is enabled only in debug builds; both
        // are set before ARouter.init as ARouter requires.
        if (ContextUtil.isDebug()) {
            ARouter.openDebug();
        }
        ARouter.init(getApplication());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Android does not call onTerminate on real devices, so in normal use the database is not
        // closed here.
        DBManager.getInstance().close();
    }
}
