package net.quatenex.netstudy.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import net.quatenex.netstudy.common.libutil.ContextUtil;

import org.json.JSONObject;

/**
 * Test context for base tests: native libraries load from java.library.path (the build's jni dir),
 * the netstudy domain is what the test sets (the server-address setting), the rest is unused.
 */
public class TestBaseContext extends ContextUtil {
    public String domain = "http://127.0.0.1";

    @Override
    public void loadLibrary(String url) {
        System.loadLibrary(url);
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void refreshConfig(JSONObject mobileConfig, Context context) {
        // not used by the base tests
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
        return false;
    }

    @Override
    public Intent createNoticeIntent(Context mContext, String url) {
        return null;
    }

    @Override
    public String getDefaultNotifyUrl() {
        return null;
    }

    @Override
    public boolean hasCenterTabbarView(Activity activity) {
        return false;
    }

    @Override
    public void showNewNoticeTag(Activity activity, boolean hasNew, int num) {
        // not used by the base tests
    }

    @Override
    public void hasRevievedPushMsg(String taskId) {
        // not used by the base tests
    }

    @Override
    public String getDefaultPage() {
        return domain + "/app/index.htm";
    }

    @Override
    public String getAppMac(boolean isExternal) {
        return "00:00:00:00:00:00";
    }

    @Override
    public String getAppIdentification() {
        return "netstudy-test";
    }

    @Override
    public String getConfigUrl() {
        return domain + "/app/config.htm";
    }

    @Override
    public Class<?> getSplashActivity() {
        return null;
    }

    @Override
    public void checkAndInstallTinkerApk(String mPath, String configUrl, String versionName) {
        // not used by the base tests
    }

    @Override
    public Class<?> getEditAvatarActivity() {
        return null;
    }

    @Override
    public String getTinkerVersion() {
        return null;
    }

    @Override
    public String getAppCake() {
        return null;
    }
}
