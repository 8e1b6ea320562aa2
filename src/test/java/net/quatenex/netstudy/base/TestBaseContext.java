package net.quatenex.netstudy.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import net.quatenex.netstudy.base.web.BaseWebAppInterface;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;

import org.json.JSONObject;

/**
 * Test context for base tests: native libraries load from java.library.path (the build's jni dir),
 * the netstudy domain is what the test sets (the server-address setting), web pages get the base
 * JS bridge (BaseWebAppInterface) as "Android"; the rest is unused.
 */
public class TestBaseContext extends ContextUtil {
    public String domain = "http://127.0.0.1";

    @Override
    public void loadLibrary(String url) {
        try {
            System.loadLibrary(url);
        } catch (UnsatisfiedLinkError e) {
            // A library file can belong to one class loader only; another Robolectric sandbox
            // loads its own copy.
            try {
                String file = System.mapLibraryName(url);
                for (String dir : System.getProperty("java.library.path").split(java.io.File.pathSeparator)) {
                    java.io.File lib = new java.io.File(dir, file);
                    if (lib.isFile()) {
                        java.io.File copy = java.io.File.createTempFile("kehou", file);
                        copy.deleteOnExit();
                        java.nio.file.Files.copy(lib.toPath(), copy.toPath(),
                                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        System.load(copy.getAbsolutePath());
                        return;
                    }
                }
            } catch (java.io.IOException io) {
                throw new UnsatisfiedLinkError(io.getMessage());
            }
            throw e;
        }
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
        return net.quatenex.netstudy.base.R.style.AppTheme;
    }

    @Override
    public int getPhoneWebTheme() {
        return net.quatenex.netstudy.base.R.style.AppTheme;
    }

    @Override
    public Object getWebAppInterface(Context mContext, WebView webView) {
        return new BaseWebAppInterface(mContext, (BaseWebView) webView);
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
