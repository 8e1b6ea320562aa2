/*
 * A ContextUtil for tests of the common layer, built with one domain string that it returns as its
 * domain, simple domain, default notify URL, default page and config URL. isSelfUrl counts a URL
 * as its own only when it starts with that domain, so a null URL or one on another host counts as
 * foreign. Every other hook does nothing or returns null, 0, false or an empty string.
 */
package net.quatenex.netstudy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import net.quatenex.netstudy.common.libutil.ContextUtil;

import org.json.JSONObject;

/** Test fixture: the app context registered for tests of the common layer, pointing at a local domain. */
public class TestContextUtil extends ContextUtil {
    private final String domain;

    public TestContextUtil(String domain) {
        this.domain = domain;
    }

    @Override
    public void loadLibrary(String url) {
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void refreshConfig(JSONObject mobileConfig, Context context) {
    }

    @Override
    public int getPadWebTheme() {
        return 0;
    }

    @Override
    public int getPhoneWebTheme() {
        return 0;
    }

    @Override
    public Object getWebAppInterface(Context mContext, WebView webView) {
        // Returns no bridge object for any WebView.
        return null;
    }

    @Override
    public String getSimpleDomain() {
        return domain;
    }

    @Override
    public String[] getTabUrls(Activity activity) {
        return null;
    }

    @Override
    public Class<?> getCenterActivity() {
        return null;
    }

    @Override
    public boolean isSelfUrl(String format) {
        return format != null && format.startsWith(domain);
    }

    @Override
    public Intent createNoticeIntent(Context mContext, String url) {
        return null;
    }

    @Override
    public String getDefaultNotifyUrl() {
        return domain;
    }

    @Override
    public boolean hasCenterTabbarView(Activity activity) {
        return false;
    }

    @Override
    public void showNewNoticeTag(Activity activity, boolean hasNew, int num) {
    }

    @Override
    public void hasRevievedPushMsg(String taskId) {
    }

    @Override
    public String getDefaultPage() {
        return domain;
    }

    @Override
    public String getAppMac(boolean isExternal) {
        // Empty values, not null, for the MAC, the identification, the Tinker version and the
        // cake.
        return "";
    }

    @Override
    public String getAppIdentification() {
        return "";
    }

    @Override
    public String getConfigUrl() {
        return domain;
    }

    @Override
    public Class<?> getSplashActivity() {
        return null;
    }

    @Override
    public void checkAndInstallTinkerApk(String mPath, String configUrl, String versionName) {
    }

    @Override
    public Class<?> getEditAvatarActivity() {
        return null;
    }

    @Override
    public String getTinkerVersion() {
        return "";
    }

    @Override
    public String getAppCake() {
        return "";
    }
}
