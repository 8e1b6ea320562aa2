/*
 * Builds and classifies URLs from domains kept in DataUtil, and formats prices and video lengths.
 * getDomain is the base that getPage, getConfigUrl, isNetstudyUrl, isAgencyChanged and
 * isMobilePage build on.
 */
package net.quatenex.netstudy.util;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;

import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;

/**
 * 互动网络课堂的工具类
 *
 */
public class NetstudyUtil {

    /**
     * Seconds per hour and per minute; getVideoTimeStr takes a length in seconds.
     */
    private static final long v_hour = 60 * 60;  //时
    private static final long v_min = 60;        //分

    /**
     * 获取mobile域名
     *
     * @return
     */
    public static String getDomain() {
        String domain = DataUtil.getData("user_data_mobile_url");
        // Only trimmed; a missing value stays null.
        if (domain != null) domain = domain.trim();
        return domain;
    }

    /**
     * 加上domain
     *
     * @param url
     * @return
     */
    public static String getPage(String url) {
        if (url != null && url.indexOf("http") != 0 && url.indexOf("file:///") != 0) {
            url = UrlUtil.createUrl(getDomain(), url);
        }
        return url;
    }

    /**
     * 加上上传文件的domain
     *
     * @param url
     * @return
     */
    public static String getUploadFileUrl(String url) {
        if (url != null && url.indexOf("http") != 0 && url.indexOf("file:///") != 0) {
            String uploadFileDomain = DataUtil.getData("user_data_train_upload_file_url");
            url = uploadFileDomain + "/" + url;
        }
        return url;
    }

    /**
     * 获取首页主页URL
     *
     * @return
     */
    public static String getDefaultPage() {
        String defaultPage = DataUtil.getData("user_data_default_page");
        // The fallback reads the raw mobile URL, without the trim that getDomain applies.
        if (ValidateUtil.isBlank(defaultPage)) defaultPage = DataUtil.getData("user_data_mobile_url");
        return defaultPage;
    }

    /**
     * 获取客户端配置接口URL
     *
     * @return
     */
    public static String getConfigUrl() {

        return getDomain() + "/mobileConfig.htm";
    }

    /**
     * 判断是否网络学院域名
     *
     * @param url
     * @return
     */
    public static boolean isNetstudyUrl(String url) {
        boolean isNetstudy = false;
        if (!ValidateUtil.isBlank(url)) {
            // Only the URL is lowercased; stored domains are compared as stored. Checks run in
            // order and the first match wins. The mobile domain is compared by host through
            // startsWithHost, the others by plain prefix, and the local 404 page also counts.
            url = url.toLowerCase(Locale.getDefault()).trim();

            String domain = DataUtil.getData("user_data_train_file_url");
            if (domain != null && url.startsWith(domain)) {
                isNetstudy = true;
            } else {
                domain = DataUtil.getData("user_data_train_upload_file_url");
                if (domain != null && url.startsWith(domain)) {
                    isNetstudy = true;
                } else {
                    domain = getDomain();
                    if (domain != null && net.quatenex.netstudy.base.util.NetstudyUtil.startsWithHost(url, domain)) {
                        isNetstudy = true;
                    } else {
                        domain = DataUtil.getData("user_data_train_url");
                        if (domain != null && url.startsWith(domain)) {
                            isNetstudy = true;
                        } else {
                            domain = DataUtil.getData("user_data_main_train_url");
                            if (domain != null && url.startsWith(domain)) {
                                isNetstudy = true;
                            } else if (url.startsWith("file:///android_asset/404.html")) {
                                isNetstudy = true;
                            }
                        }
                    }
                }
            }
        }

        return isNetstudy;
    }

    /**
     * 判断教育局是否改变
     *
     * @return true:改变
     */
    public static boolean isAgencyChanged(String url) {

        if (ValidateUtil.isBlank(url)) return false;

        String domain = UrlUtil.getDomain(url);

        Map<String, String> params = UrlUtil.getParams(url);
        String newAid = null;
        if (params != null) {
            newAid = params.get("aid");
        }
        String mTRDomain = DataUtil.getData("user_data_train_url");
        String mainTRDomain = DataUtil.getData("user_data_main_train_url");
        String mobileUrl = NetstudyUtil.getDomain();

        // Any host other than the three stored domains counts as a change.
        if (!domain.equalsIgnoreCase(mTRDomain) && !domain.equalsIgnoreCase(mainTRDomain) && !domain.equalsIgnoreCase(mobileUrl)) {
            return true;
        }

        // For the main training or mobile host, a change needs an aid parameter that differs from
        // the stored agency_id, e.g. aid=12 against stored 7. A host matching only the training
        // domain returns false.
        if (domain.equals(mainTRDomain) || domain.equals(mobileUrl)) {

            if (ValidateUtil.isBlank(newAid)) return false;

            String localAid = DataUtil.getData("agency_id");

            if (!newAid.equals(localAid)) return true;
        }

        return false;
    }

    /**
     * 判断是否手机页面，是返回true，不是返回false。非http(s)地址或域名与getDomain()相同即为手机页面，其他判定为非手机页面。
     *
     * @param url 页面路径
     * @return
     */
    public static boolean isMobilePage(String url) {
        // url must be non-null; non-http(s) addresses count as mobile pages.
        boolean result = true;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            String domain = UrlUtil.getDomain(url);
            if (ValidateUtil.isBlank(domain) || !domain.equals(NetstudyUtil.getDomain()))
                result = false;
        }
        return result;
    }

    /**
     * String格式化价格
     *
     * @param d
     * @return
     */
    public static String priceToStr(Double d) {
        // Always two decimals, e.g. 3.5 gives "3.50" and 12 gives "12.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    /**
     * 得到视频播放时间字符串
     *
     * @param l
     * @return
     */
    public static String getVideoTimeStr(long l) {
        // E.g. 3725 gives hour 1, then 125 left, minute 2 and second 5, so "01:02:05"; 65 gives
        // "01:05" because a zero hour is omitted.
        String videoTime = "";
        long hour = l / v_hour;

        l = l % v_hour;
        if (hour > 0) {
            videoTime = videoTime + String.format("%02d", hour) + ":";
        }

        long min = l / v_min;

        l = l % v_min;
        videoTime = videoTime + String.format("%02d", min) + ":";

        videoTime = videoTime + String.format("%02d", l);

        return videoTime;
    }
}
