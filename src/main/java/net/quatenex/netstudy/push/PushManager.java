/*
 * Picks a push channel, either from the builder or from the device maker, and starts it. build()
 * constructs the manager and runs create() at once, which builds the vendor pusher with keys read
 * from the manifest's application meta-data. init(activity) later finishes setup on the main
 * screen. Only Huawei, Xiaomi, Meizu and OPPO leave a pusher behind. VIVO is set up through
 * VivoPushUtil and Getui gets no pusher, so init takes the other branch for those.
 */
package net.quatenex.netstudy.push;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.push.huawei.HuaWeiPusher;
import net.quatenex.netstudy.push.meizu.MeizuPusher;
import net.quatenex.netstudy.push.oppo.OppoPusher;
import net.quatenex.netstudy.push.vivo.VivoPushUtil;
import net.quatenex.netstudy.push.xiaomi.XiaoMiPusher;

/**
 * 按手机厂商选择推送通道(华为、小米、魅族、OPPO、VIVO), 其他手机使用个推.
 * 各平台的appId/appKey取自清单中application的meta-data.
 */
public class PushManager {
    public static final String TYPE_HUAWEI = "huawei";
    public static final String TYPE_XIAOMI = "xiaomi";
    public static final String TYPE_MEIZU = "meizu";
    public static final String TYPE_OPPO = "oppo";
    public static final String TYPE_VIVO = "vivo";
    public static final String TYPE_GETUI = "getui";

    private final Application application;
    private final PushRegisterListener registerListener;
    private final PushMessageListener messageListener;
    private final String pushType;
    private AbstractPusher pusher;

    private PushManager(Builder builder) {
        this.application = builder.application;
        this.registerListener = builder.registerListener;
        this.messageListener = builder.messageListener;
        // A null or blank type falls back to detection by manufacturer. A given type is kept as it
        // is, so an unknown string starts no channel at all.
        this.pushType = ValidateUtil.isBlank(builder.pushType) ? typeOfDevice() : builder.pushType;
    }

    public String getPushType() {
        return pushType;
    }

    /**
     * 根据厂商选择推送平台
     */
    static String typeOfDevice() {
        // Matching is by substring on the lowercased maker, in this order. For example, a maker of
        // "HONOR" becomes "honor" and maps to huawei, while a null or unmatched maker falls
        // through to getui.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return TYPE_HUAWEI;
        }
        if (manufacturer.contains("xiaomi")) {
            return TYPE_XIAOMI;
        }
        if (manufacturer.contains("meizu")) {
            return TYPE_MEIZU;
        }
        if (manufacturer.contains("oppo")) {
            return TYPE_OPPO;
        }
        if (manufacturer.contains("vivo")) {
            return TYPE_VIVO;
        }
        return TYPE_GETUI;
    }

    /**
     * 在application中注册推送
     */
    private PushManager create() {
        LogUtil.info("push", "推送平台：" + pushType);
        if (TYPE_HUAWEI.equals(pushType)) {
            // Huawei needs no keys here. The other vendors get their id and key from meta-data,
            // and either one may be null when the entry is absent.
            pusher = new HuaWeiPusher(registerListener, messageListener, application).create();
        } else if (TYPE_XIAOMI.equals(pushType)) {
            pusher = new XiaoMiPusher(registerListener, messageListener, application)
                    .appId(metaData("XIAOMI_APP_ID")).appKey(metaData("XIAOMI_APP_KEY")).create();
        } else if (TYPE_MEIZU.equals(pushType)) {
            pusher = new MeizuPusher(registerListener, messageListener, application)
                    .appId(metaData("MEIZU_APP_ID")).appKey(metaData("MEIZU_APP_KEY")).create();
        } else if (TYPE_OPPO.equals(pushType)) {
            pusher = new OppoPusher(registerListener, messageListener, application)
                    .appKey(metaData("OPPO_APP_KEY")).appSecret(metaData("OPPO_APP_SECRET")).create();
        } else if (TYPE_VIVO.equals(pushType)) {
            VivoPushUtil.initVivoPush(application);
        }
        // 个推由TaskUtil启动的个推服务负责
        return this;
    }

    /**
     * 在主页面初始化推送(华为需要activity); 个推在这里上报已取得的clientId
     */
    public void init(Activity activity) {
        // When a vendor pusher exists, it only receives the activity. For getui, init instead
        // reports the client id the SDK already holds.
        if (pusher != null) {
            pusher.init(activity);
            return;
        }
        if (TYPE_GETUI.equals(pushType)) {
            String clientId = com.igexin.sdk.PushManager.getInstance().getClientid(application);
            // A blank client id means no success callback here, and registerListener must be set
            // for a non-blank one.
            if (!ValidateUtil.isBlank(clientId)) {
                registerListener.success(clientId, "GE_TUI");
            }
        }
    }

    /**
     * Reads one meta-data value as text. A missing bundle, a missing key or an unknown package all
     * yield null. String.valueOf turns a numeric entry such as 12345 into "12345".
     */
    private String metaData(String name) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
            return null;
        }
    }

    public static class Builder {
        private Application application;
        private PushRegisterListener registerListener;
        private PushMessageListener messageListener;
        private String pushType;

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder register(PushRegisterListener registerListener) {
            this.registerListener = registerListener;
            return this;
        }

        public Builder message(PushMessageListener messageListener) {
            this.messageListener = messageListener;
            return this;
        }

        /**
         * 指定推送平台, 不指定时按厂商选择
         */
        public Builder pushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Building also runs create, so each build constructs and registers a new channel.
         */
        public PushManager build() {
            return new PushManager(this).create();
        }
    }
}
