/*
 * String helpers for URLs: reducing a url to scheme plus host, getting the bare host, adding and
 * parsing query parameters, taking the path and file extension, and testing the scheme. Most
 * methods treat a blank url as a special case and return an empty value for it. The domain helpers
 * lowercase the whole string with the default locale before cutting it.
 */
package net.quatenex.netstudy.common.libutil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlUtil {

    public static final String HTTP = "http://";

    public static final String HTTPS = "https://";

    public static final String SLASH = "/";

    public static String getDomain(String url, boolean preferHttps) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        }

        String temp = url.toLowerCase(Locale.getDefault());
        if (!temp.startsWith(HTTP)
                && !temp.startsWith(HTTPS)) {
            // 补http
            if (preferHttps) {
                temp = HTTPS + temp;
            } else {
                temp = HTTP + temp;
            }
        }

        int beginIndex = temp.indexOf(UrlUtil.SLASH, HTTPS.length());
        if (beginIndex > 0) {
            temp = temp.substring(0, beginIndex);
        }
        // 去除参数
        beginIndex = temp.indexOf("?");
        if (beginIndex > 0) {
            temp = temp.substring(0, beginIndex);
        }

        return temp;
    }

    public static String getDomain(String url) {
        return getDomain(url, false);
    }

    /**
     * Uses java.net.URL, so a port is dropped: "a.com:8080/x" gives "a.com"; if parsing fails, the
     * lowercased input comes back unchanged.
     */
    public static String getJustDomain(String url) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        }
        url = url.toLowerCase(Locale.getDefault());
        String fullUrl = url;
        if (!url.startsWith("http://")
                && !url.startsWith("https://")) {
            fullUrl = "http://" + url;
        }
        try {
            URL u = new URL(fullUrl);
            return u.getHost();
        } catch (Exception e) {
            return url;
        }
    }

    public static String getHttpsDomain(String url) {
        return formatDomain(url, true);
    }

    public static String getHttpDomain(String url) {
        return formatDomain(url, false);
    }

    private static String formatDomain(String url, boolean https) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        }

        url = url.toLowerCase(Locale.getDefault());
        if (url.startsWith("http://")) {
            url = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            url = url.substring("https://".length());
        }

        if (https) {
            url = "https://" + url;
        } else {
            url = "http://" + url;
        }

        int beginIndex = url.indexOf(UrlUtil.SLASH, HTTPS.length());
        if (beginIndex > 0) {
            url = url.substring(0, beginIndex);
        }
        // 去除参数
        beginIndex = url.indexOf("?");
        if (beginIndex > 0) {
            url = url.substring(0, beginIndex);
        }

        return url;
    }

    /**
     * The separator is "&" once the url holds any "?", else "?"; params is appended as given,
     * without encoding.
     */
    public static String addParams(String url, String params) {
        if (url.indexOf("?") >= 0) {
            return url + "&" + params;
        } else {
            return url + "?" + params;
        }
    }

    public static String createUrl(String domain, String path) {
        String url = getDomain(domain);
        if (path == null) {
            return url;
        }
        if (!path.startsWith(SLASH)) {
            url += SLASH;
        }
        return url + path;
    }

    /**
     * Splits the text after the first "?" on "&" and then "="; "a=" has no value and is skipped,
     * "a=b=c" stores only "b", a repeated key keeps its last value, and nothing is URL-decoded.
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (ValidateUtil.isBlank(url)) {
            return map;
        }
        int startIndex = url.indexOf("?");
        // A "?" at position 0 is treated like no query at all.
        if (startIndex <= 0) {
            return map;
        }
        String paramsStr = url.substring(startIndex + 1);
        String[] params = paramsStr.split("&");
        if (params == null || params.length <= 0) {
            return map;
        }
        for (String param : params) {
            if (param == null) {
                continue;
            }
            String[] keyAndValue = param.split("=");
            if (keyAndValue.length < 2) {
               continue;
            }
            map.put(keyAndValue[0], keyAndValue[1]);
        }
        return map;
    }

    public static String getParamsString(String url) {
        if (ValidateUtil.isBlank(url)) {
            return "";
        }
        int startIndex = url.indexOf("?");
        if (startIndex <= 0) {
            return "";
        }
        return url.substring(startIndex + 1);
    }

    /**
     * Returns null when the key is absent or had no value.
     */
    public static String getParamByKey(String key, String url) {
        Map<String, String> params = getParams(url);
        return params != null ? params.get(key) : null;
    }

    public static String getRelativeUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return url;
        }
        if (url.indexOf("http") == -1) {
            // 不是url这种格式
            int index = url.indexOf("?");
            if (index == -1) {
                return url;
            }
            return url.substring(0, index);
        }

        try {
            URL u = new URL(url);
            return u.getPath();
        } catch (MalformedURLException e) {
        }
        return url;
    }

    /**
     * Takes everything after the first dot of the path: "/lib/jquery.min.js" gives "min.js"; a
     * path without a dot is returned whole.
     */
    public static String getFileExt(String url) {
        String relativeUrl = getRelativeUrl(url);
        if (ValidateUtil.isBlank(relativeUrl)) {
            return relativeUrl;
        }
        int index = relativeUrl.indexOf(".");
        if (index >= 0) {
            relativeUrl = relativeUrl.substring(index + 1);
        }
        return relativeUrl;
    }

    public static boolean isHttps(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        }

        return url.toLowerCase(Locale.getDefault()).trim().trim()
                .startsWith(HTTPS);
    }

    public static boolean isHttp(String url) {
        if (ValidateUtil.isBlank(url)) {
            return false;
        }

        return url.toLowerCase(Locale.getDefault()).trim()
                .startsWith(HTTP);
    }
}
