/*
 * Runs app-wide startup work for a host Application. getInstance keeps one lazily created
 * instance, and the Application is stored statically so getContext can return its application
 * context from anywhere. onCreate must be called after construction. It sets up environment
 * configs, then resources, the X5 web view, image handling and notification channels, and finally
 * caches screen and network values in AppConstants. If the Application is null, onCreate only logs
 * an error.
 */
package com.selmelia.jyt.tool;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import com.tencent.smtt.sdk.QbSdk;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.db.ClassCircleDbHelper;
import com.selmelia.jyt.tool.db.MsgDbHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.helper.AlbumHelper;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.NetWorkUtils;
import com.selmelia.jyt.tool.utils.StatusBarUtil;

import java.util.Locale;

public class JytApplication {
    private static final String TAG = JytApplication.class.getSimpleName();
    private static Application sApplication;
    private static JytApplication instance;
    private Context context;

    /**
     * Only the first call's application is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static JytApplication getInstance(Application application) {
        if (instance == null) {
            instance = new JytApplication(application);
        }
        return instance;
    }

    /**
     * The public constructor overwrites the static sApplication, so building a second instance
     * directly changes what getContext returns everywhere. context stays null if the Application
     * passed in is null.
     */
    public JytApplication(Application sApplication) {
        JytApplication.sApplication = sApplication;
        context = getContext();
    }

    /**
     * Returns null until some instance has been constructed with a non-null Application.
     */
    public static Context getContext() {
        if (sApplication == null) {
            return null;
        }
        return sApplication.getApplicationContext();
    }

    public void onCreate() {
        LogUtils.debug(TAG, "onCreate");
        if (sApplication == null) {
            LogUtils.error(TAG, "application is null");
            return;
        }
        JytEnvConfigs.init(sApplication);
        initResource();
        initTencentX5WebView();
        initImage();
        initNotification();
        initAppConstants();
    }

    /**
     * 数据库、SharedPreference初始化等资源初始化
     */
    private void initResource() {
        BasicDao2.DEBUG = true;

        // This property makes the JDK's object sorts use the legacy merge sort, which does not
        // throw when a comparator breaks its contract.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        // app language changes
        Resources resources = sApplication.getResources();
        Configuration config = resources.getConfiguration();
        // This value is replaced on the next line, so the locale actually applied is simplified
        // Chinese.
        config.locale = Locale.TRADITIONAL_CHINESE;
        config.locale = Locale.SIMPLIFIED_CHINESE;
        // Writes the changed locale back into the application's resources so later string lookups
        // use it.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        // database initialization
        MsgDbHelper.init(2, "msg", sApplication);
        ClassCircleDbHelper.init(1, "classcircle", sApplication);
        LogUtils.debug(TAG, "数据库初始化完成");

        PreferenceModel preferenceModel = PreferenceModel.instance(context);
        // A new id is stored only when the saved one is absent or empty, so one install keeps the
        // same key across launches.
        if (Validators.isEmpty(preferenceModel.getString("unique_key", ""))) {
            // 记录当前安装的应用唯一Id
            preferenceModel.putString("unique_key", UUIDUtils.createId());
        }
    }

    /**
     * 腾讯浏览x5内核初始化
     */
    private void initTencentX5WebView() {
        // onCreate does not wait for these callbacks; both only log, so an X5 load failure shows
        // up only as false in the log.
        QbSdk.initX5Environment(sApplication, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtils.debug(TAG, "X5内核初始化完成");
            }

            /**
             *
             * @param success 是否x5加载成功
             */
            @Override
            public void onViewInitFinished(boolean success) {
                LogUtils.debug(TAG, "X5内核初始化是否成功：" + success);
            }
        });
    }

    private void initImage() {
        //7.0图片处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        AlbumHelper.getHelper().init(sApplication);
    }

    private void initNotification() {
        // Notification channels exist only from API 26; below that, nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) sApplication.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "msgNotice";
            String name = "消息通知";
            // Each channel is created only when missing, so repeated startups leave an existing
            // channel untouched.
            if (manager.getNotificationChannel(id) == null) {
                LogUtils.debug(TAG, "通知通道没有创建");
                // Message notifications get high importance, while the service channel below gets
                // low importance.
                createNotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            } else {
                LogUtils.debug(TAG, "通知通道已经创建");
            }
            id = "serviceChannelId";
            name = "serviceChannelName";
            if (manager.getNotificationChannel(id) == null) {
                LogUtils.debug(TAG, "service通道没有创建");
                createNotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            } else {
                LogUtils.debug(TAG, "service通道已经创建");
            }
        }
    }

    @TargetApi(26)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        // Called only from initNotification after its API 26 check, which is what the @TargetApi
        // annotation relies on.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager manager = (NotificationManager) sApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        LogUtils.debug(TAG, "创建了channelId：" + channelId + "channelName：" + channelName + "的通知通道");
    }

    private void initAppConstants() {
        // These values are read once at startup into static fields; nothing here updates them when
        // the network or screen metrics change later.
        AppConstants.netType = NetWorkUtils.getNetType(context);
        DisplayMetrics dm = sApplication.getResources().getDisplayMetrics();
        AppConstants.screenWidth = dm.widthPixels;
        AppConstants.screenHeight = dm.heightPixels;
        AppConstants.scaledDensity = dm.scaledDensity;
        AppConstants.statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
    }

}
