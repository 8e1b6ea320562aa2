/*
 * Supplies the app-specific answers that the shared ContextUtil base asks for: config and page
 * URLs, domains, themes, activity classes, the web bridge object and a version and device
 * identification string. Most methods pass straight through to NetstudyUtil, TinkerUtils, PageUtil
 * or CakeUtil. The identification and MAC values are cached in fields, and their getters are
 * synchronized so concurrent callers share one cached value. The tab and notice-tag methods act
 * only when the given activity is a CenterActivity.
 */
package net.quatenex.netstudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import java.net.UnknownHostException;

import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.web.HtmlTemplateUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.LiuHaiScreenUtil;
import net.quatenex.netstudy.common.util.MacAddressUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.personal.info.EditAvatarActivity;
import net.quatenex.netstudy.phone.business.web.js.PhoneWebAppInterface;
import net.quatenex.netstudy.tinker.util.TinkerUtils;

import org.json.JSONObject;

public class NetstudyContext extends ContextUtil {
    /**
     * Cached identification string; null until the first getAppIdentification call builds it.
     */
    private String appIdentification = null;
    /**
     * Cached MAC value; null until the first getAppMac call.
     */
    private String appMac = null;
    /**
     * The VersionManager.isNotUpdate() value seen when appIdentification was last built; if the
     * current value differs, the next call rebuilds the string.
     */
    private boolean isNotUpdate = false;

    @Override
    public String getConfigUrl() {
        return NetstudyUtil.getConfigUrl();
    }

    @Override
    public boolean isSelfUrl(String url) {
        return NetstudyUtil.isNetstudyUrl(url);
    }

    @Override
    public String getDefaultPage() {
        return NetstudyUtil.getDefaultPage();
    }

    @Override
    public synchronized String getAppIdentification() {
        if (appIdentification == null || isNotUpdate != VersionManager.isNotUpdate()) {
            String defaultLocalVersion = VersionManager.getLocalVersion();
            // The Tinker patch version is used only when it starts with the base local version
            // (indexOf is 0); otherwise the plain local version is used.
            String localVersion = TinkerUtils.getTinkerVersion() != null && TinkerUtils.getTinkerVersion().indexOf(defaultLocalVersion) == 0 ? TinkerUtils.getTinkerVersion() : defaultLocalVersion;
            appIdentification = "netstudy_" + localVersion + "_" + VersionManager.getLocalInnerVersion();

            String htmlTemplateVersion = DataUtil.getData("htmlTemplateVersion");
            if (ValidateUtil.isBlank(htmlTemplateVersion)) {
                // A missing or blank template version becomes "0", so this part of the string is
                // never empty.
                htmlTemplateVersion = "0";
            }
            appIdentification = appIdentification + "_" + htmlTemplateVersion;
            // Stored here so that a later change of the flag makes the cache check on the next
            // call fail and rebuild the string.
            isNotUpdate = VersionManager.isNotUpdate();

            if (VersionManager.isNotUpdate()) {
                appIdentification += "_0";
            } else {
                appIdentification += "_1";
            }

            appIdentification += "-device_" + android.os.Build.VERSION.SDK_INT + "_" + Build.MODEL;
            // Appends _1 when LiuHaiScreenUtil.isLiuHaiScreen reports true, _0 otherwise.
            if (LiuHaiScreenUtil.isLiuHaiScreen(getApplication())) {
                appIdentification += "_1";
            } else {
                appIdentification += "_0";
            }

            appIdentification += "_netstudy";

            if (UiUtil.isPad()) {
                appIdentification += "_pad";
            } else {
                appIdentification += "_phone";
            }
        }

        return appIdentification;
    }

    @Override
    public synchronized String getAppMac(boolean refresh) {
        if (appMac == null || refresh) {
            appMac = "";
            if (NetstudyUtil.isLinChuang()) {
                appMac = MacAddressUtils.getMac(ContextUtil.getApplication());
            }
        }
        return appMac;
    }

    @Override
    public String getAppCake() {
        // Cookies are looked up by the bare domain that UrlUtil extracts from getDomain(), then
        // formatted by CakeUtil.
        return CakeUtil.getFormatCakes(UrlUtil.getJustDomain(getDomain()));
    }

    @Override
    public Object getWebAppInterface(Context context, WebView webView) {
        return new PhoneWebAppInterface(context, (BaseWebView) webView);
    }

    @Override
    public void refreshConfig(final JSONObject jsonObject, final Context context) {
        try {
            HtmlTemplateUtil.clearHTML();
        } catch (Exception e) {
            LogUtil.error(e);
        }
        TaskUtil.start(jsonObject, context);
    }

    @Override
    public Intent createNoticeIntent(Context context, String title) {
        return PageUtil.createNoticeIntent(context, title);
    }

    @Override
    public String getDefaultNotifyUrl() {
        return NetstudyUtil.getPage("/app/notice/index.htm");
    }

    @Override
    public void hasRevievedPushMsg(String pushMsgId) {
        String cookie = CookieUtil.getAllCookies(NetstudyUtil.getDomain(), ContextUtil.getApplication());
        String url = NetstudyUtil.getPage("/notice/course-received.htm") + "?pushMsgId=" + pushMsgId;
        for (int i = 0; i < 3; i++) {
            try {
                HttpUtil.getString(url, cookie);
                break;
            } catch (Exception e) {
                if (!(e instanceof UnknownHostException)) {
                    LogUtil.error(e);
                }
            }
        }
    }

    @Override
    public void checkAndInstallTinkerApk(String patchVersion, String fileName, String apkUrl) {
        TinkerUtils.checkAndInstallTinkerApk(patchVersion, fileName, apkUrl);
    }

    @Override
    public String getTinkerVersion() {
        return TinkerUtils.getTinkerVersion();
    }

    @Override
    public void loadLibrary(String name) {
        TinkerUtils.loadLibrary(name);
    }

    @Override
    public Class<?> getCenterActivity() {
        return CenterActivity.class;
    }

    @Override
    public String[] getTabUrls(Activity activity) {
        if (activity instanceof CenterActivity) {
            return ((CenterActivity) activity).getTabUrls();
        }
        return null;
    }

    @Override
    public boolean hasCenterTabbarView(Activity activity) {
        // True only for a CenterActivity whose tab bar view is non-null.
        return activity instanceof CenterActivity && ((CenterActivity) activity).getCenterTabbarView() != null;
    }

    @Override
    public void showNewNoticeTag(Activity activity, boolean has, int index) {
        if (activity instanceof CenterActivity) {
            ((CenterActivity) activity).getCenterTabbarView().showNewNoticeTag(has, index);
        }
    }

    @Override
    public Class<?> getSplashActivity() {
        return SplashActivity.class;
    }

    @Override
    public Class<?> getEditAvatarActivity() {
        return EditAvatarActivity.class;
    }

    @Override
    public String getDomain() {
        return "https://m.netclass.example";
    }

    @Override
    public int getPadWebTheme() {
        return R.style.kh_pad_app_theme_web;
    }

    @Override
    public int getPhoneWebTheme() {
        return net.quatenex.netstudy.phone.R.style.kh_phone_app_theme_web;
    }

    @Override
    public String getSimpleDomain() {
        return "https://login.netclass.example";
    }
}
