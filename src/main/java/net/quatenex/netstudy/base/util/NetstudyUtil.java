/*
 * Builds the app's URLs, file paths and URL checks from values kept in DataUtil, falling back to
 * the defaults of the ContextUtil context when nothing is stored. URL helpers resolve relative
 * pages against getDomain(), while isNetstudyUrl, isSimpleUrl and isMobilePage sort URLs by
 * comparing them with the stored prefixes and domains. copyCookiesFromMobileToSimple copies
 * cookies from the mobile domain to the simple domain, and an MD5 digest of the cookies, kept
 * under "simple_cookie_sync", stops it from copying again when nothing has changed. The rest
 * format prices and video durations, read feature flags, and cache a one-time installed-app check
 * in mIsLinChuang.
 */
package net.quatenex.netstudy.base.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.Locale;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.MD5Util;

public class NetstudyUtil {
    /**
     * Both constants are in seconds, so getVideoTimeStr takes its argument in seconds.
     */
    private static final long v_hour = 60 * 60;
    private static final long v_min = 60;
    /**
     * 获取手机版url的domain
     *
     * @return domain
     */
    public static String getDomain() {
        // A stored mobile URL takes precedence over the context default, and either result is
        // trimmed before it is returned.
        String result = DataUtil.getData("user_data_mobile_url");
        if (ValidateUtil.isBlank(result)) {
            result = ContextUtil.getContext().getDomain();
        }

        return result.trim();
    }

    public static String getSimplDomain() {
        String result = DataUtil.getData("user_data_simple_url");

        if (ValidateUtil.isBlank(result)) {
            result = ContextUtil.getContext().getSimpleDomain();
        }
        return result;
    }

    /**
     * Returns true only while nothing is stored under "show_guid"; any non-blank value, even
     * "false", makes it return false.
     */
    public static boolean showGuid() {
        String temp = DataUtil.getData("show_guid");

        if (ValidateUtil.isBlank(temp)) {
            return true;
        }

        return false;
    }

    public static String getPage(String url) {
        if (url == null) {
            return url;
        }

        if (url.indexOf("http") == 0 || url.indexOf("file:///") == 0) {
            return url;
        }

        return UrlUtil.createUrl(getDomain(), url);
    }

    /**
     * The leading slash is dropped so that the join adds exactly one, e.g. "/a/b.jpg" with root R
     * gives "R/a/b.jpg"; the stored root is not checked for blank.
     */
    public static String getUploadFileUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return url;
        }

        if (url.indexOf("http") == 0 || url.indexOf("file:///") == 0) {
            return url;
        }

        String tempPage = url;

        if (url.indexOf("/") == 0) {
            tempPage = url.substring(1);
        }

        String root = DataUtil.getData("user_data_train_upload_file_url");

        return root + "/" + tempPage;
    }

    /**
     * No separator is added here, so the root must end with "/": the default gives "zj/img/a.png"
     * for "/img/a.png".
     */
    public static String getRootFilePath(String path) {
        if (path == null) {
            return path;
        }

        String root = DataUtil.getData("USER_DATA_FILE_ROOT");

        if (ValidateUtil.isBlank(root)) {
            root = "zj/";
        }

        String tempPath = path;

        if (path.indexOf("/") == 0) {
            tempPath = path.substring(1);
        }

        return root + tempPath;
    }

    public static String getDefaultPage() {
        String defaultPage = DataUtil.getData("user_data_default_page");

        if (ValidateUtil.isBlank(defaultPage)) {
            defaultPage = DataUtil.getData("user_data_mobile_url");
        }

        return defaultPage;
    }

    /**
     * 网络配置
     */
    public static String getConfigUrl() {
        // configVersion is added only when one is stored; otherwise the bare config page URL on
        // getDomain() is returned.
        String configVersion = DataUtil.getData("user_data_config_version");

        if (ValidateUtil.isBlank(configVersion)) {
            return getDomain() + "/app/config/mobileConfig.htm";
        }

        return getDomain() + "/app/config/mobileConfig.htm?configVersion=" + configVersion;

    }

    public static boolean isNetstudyUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        }

        // Only the URL is lowercased; the stored prefixes are compared as stored, so a prefix with
        // capitals never matches.
        url = url.toLowerCase(Locale.getDefault()).trim();
        String value = DataUtil.getData("user_data_train_file_url");

        if (value != null && url.startsWith(value)) {
            return true;
        }

        value = DataUtil.getData("user_data_train_upload_file_url");

        if (value != null && url.startsWith(value)) {
            return true;
        }

        // The domain goes through startsWithHost rather than startsWith, so a domain that is only
        // a prefix of a longer host name does not count.
        value = NetstudyUtil.getDomain();

        if (startsWithHost(url, value)) {
            return true;
        }

        value = DataUtil.getData("user_data_train_url");

        if (value != null && url.startsWith(value)) {
            return true;
        }

        value = DataUtil.getData("user_data_main_train_url");

        if (value != null && url.startsWith(value)) {
            return true;
        }

        value = DataUtil.getData("user_data_mykehou_url");

        if (value != null && url.startsWith(value)) {
            return true;
        }

        // The bundled 404 asset page is treated as one of the app's own pages.
        if (url.startsWith("file:///android_asset/404.html")) {
            return true;
        }

        return false;
    }

    /**
     * True when url starts with prefix and the prefix ends on a boundary: prefix "abc" matches
     * "abc", "abc/x", "abc:8080", "abc?q" and "abc#f" but not "abcd", and a prefix ending in "/"
     * matches any continuation.
     */
    public static boolean startsWithHost(String url, String prefix) {
        if (!url.startsWith(prefix)) {
            return false;
        }
        if (url.length() == prefix.length() || prefix.endsWith("/")) {
            return true;
        }
        char next = url.charAt(prefix.length());
        return next == '/' || next == '?' || next == '#' || next == ':';
    }

    /**
     * 同步cookie到简化版
     */
    public static void copyCookiesFromMobileToSimple(Context context) {
        String cookies = CookieUtil.getAllCookies(NetstudyUtil.getDomain(), context);
        // Null cookies are hashed as an empty string so that MD5Util.encode always gets a value.
        if(cookies==null){
            cookies = "";
        }
        String cookieMd5 = MD5Util.encode(cookies);
        String cookieSyncMd5 = DataUtil.getData("simple_cookie_sync");
        // Copies only when no digest is stored or the digest differs, so repeat calls with
        // unchanged cookies do nothing; the digest is saved after the copy and after the
        // "mobile_domain" cookie, which holds the bare mobile domain, is set on the simple domain.
        if(ValidateUtil.isBlank(cookieSyncMd5)||!cookieSyncMd5.equals(cookieMd5)){
            CookieUtil.copyCookies(NetstudyUtil.getDomain(), NetstudyUtil.getSimplDomain(), context);
            CookieUtil.setCookie("mobile_domain",
                    UrlUtil.getJustDomain(NetstudyUtil.getDomain()),
                    NetstudyUtil.getSimplDomain(),
                    context);
            DataUtil.setData("simple_cookie_sync",cookieMd5);
        }
    }

    public static boolean isSimpleUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        }

        // A plain prefix test with no host-boundary check, unlike startsWithHost.
        if (url.startsWith(NetstudyUtil.getSimplDomain())) {
            return true;
        }

        return false;
    }

    public static boolean isMobilePage(String url) {
        // Relative paths and non-http(s) schemes such as file URLs always count as mobile pages.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return true;
        }
        //如果存在pdf实例，则认为是mobile页面
        if (url.indexOf(".pdf")>0&&UrlUtil.getRelativeUrl(url).indexOf(".pdf")>0) {
            return true;
        }
        // Otherwise the URL's domain must equal getDomain() exactly; a blank extracted domain
        // means not mobile.
        String tempDomain = UrlUtil.getDomain(url);

        if (ValidateUtil.isBlank(tempDomain)) {
            return false;
        }

        if (tempDomain.equals(NetstudyUtil.getDomain())) {
            return true;
        }

        return false;
    }

    public static String priceToStr(Double price) {
        // N.00不显示小数点后面的0
        // N.xx 显示两位小数点
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // For example, 12.0 gives "12", 12.5 gives "12.5" and 3.456 gives "3.46".
        return decimalFormat.format(price);
    }

    @SuppressLint("DefaultLocale")
    public static String getVideoTimeStr(long time) {
        // Example: 3725 s gives hour 1 and 125 s remaining, then min 2 and second 5, so
        // "01:02:05"; 125 s gives "02:05" because the hour part is left out when it is zero.
        long hour = time / v_hour;
        time = time % v_hour;
        String video_time_str = "";
        if (hour > 0) {
            video_time_str = String.format("%02d", hour) + ":";
        }
        long min = time / v_min;
        long second = time % v_min;
        video_time_str += String.format("%02d", min) + ":";
        video_time_str += String.format("%02d", second);
        return video_time_str;
    }

    public static boolean isKehou() {
        String kehouId = DataUtil.getData("kehou_id");
        String aid = getAid();
        // Both ids must be non-blank and equal; two blank ids never count as a match.
        return !ValidateUtil.isBlank(kehouId) && !ValidateUtil.isBlank(aid) && kehouId.equals(aid);
    }

    public static boolean isShowKehou() {
        String value = DataUtil.getData("user_data_is_show_kehou");
        // Only the exact string "false" hides the feature; a missing or any other value shows it.
        return !"false".equals(value);
    }

    public static String getAid() {
        // The CakeUtil value wins, the mobile-domain cookie is the fallback, and the result is
        // never null.
        String aid = CakeUtil.getCake("aid", getDomain());
        if (ValidateUtil.isBlank(aid)) {
            aid = CookieUtil.getCookie("aid", getDomain(), ContextUtil.getApplication());
        }
        return aid == null ? "" : aid;
    }

    public static String getKehouAid() {
        String kehouId = DataUtil.getData("kehou_id");
        return kehouId == null ? "" : kehouId;
    }

    /**
     * Null means not checked yet; after the first isLinChuang call the result stays fixed for the
     * life of the process.
     */
    private static Boolean mIsLinChuang = null;

    public static boolean isLinChuang() {
        if (mIsLinChuang != null) {
            return mIsLinChuang;
        }

        // The result is true when either package/label pair passes AppUtil.checkApp, and false
        // otherwise.
        if (AppUtil.checkApp("com.android.launcher3", "\u9886\u521b\u5e73\u677f\u7ba1\u7406")){
            mIsLinChuang = true;
            return mIsLinChuang;
        }else if (AppUtil.checkApp("com.example.edcationcloud", "\u822a\u667a\u4e91\u7ba1\u63a7")){
            mIsLinChuang = true;
            return mIsLinChuang;
        }else{
            mIsLinChuang = false;
            return mIsLinChuang;
        }

    }

    public static Boolean canLog() {
        String result = DataUtil.getData("log_switch");
        // A missing or blank switch enables logging; any stored value other than exactly "true"
        // disables it.
        if (ValidateUtil.isBlank(result)) {
            return true;
        }
        return result.equals("true");
    }
}
