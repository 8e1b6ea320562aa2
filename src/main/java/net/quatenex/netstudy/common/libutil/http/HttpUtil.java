/*
 * Routes each HTTP helper call to one of two transports. Calls whose url's host is mapped while
 * the switch in HttpDNSUtil is on go to SocketHttpConnectionUtil; all others use
 * HttpURLConnectionUtil. getInputStream always takes the HttpURLConnection path. getJson layers
 * JSON parsing over getString.
 */
package net.quatenex.netstudy.common.libutil.http;

import java.io.InputStream;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.method.HttpURLConnectionUtil;
import net.quatenex.netstudy.common.libutil.http.method.SocketHttpConnectionUtil;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * A blank response gives null instead of an exception; a body that fails to parse rethrows the
     * parser's exception unchanged.
     */
    public static JSONObject getJson(String url) throws Exception {
        String result = getString(url);
        if (ValidateUtil.isBlank(result)) {
            return null;
        }
        try {
            return JsonUtil.parseJson(result);
        } catch (Exception e) {
            StringBuilder error = new StringBuilder();
            error.append("url:").append(url).append("\n");
            error.append("content:").append(result).append("\n");
            error.append("error:").append(e.getMessage());

            throw e;
        }
    }

    /**
     * Passes an empty postData, then null headers, content type and charset, into the
     * five-argument overload.
     */
    public static String getString(String url) throws Exception {
        return getString(url, "");
    }

    public static String getString(String urlString, String postData)
            throws Exception {
        return getString(urlString, postData, null, null, null);
    }

    public static String getString(String url, JSONObject json) throws Exception {
        if (HttpDNSUtil.isOpenHttpDNS(url)) {
            return SocketHttpConnectionUtil.getString(url, json);
        }
        return HttpURLConnectionUtil.getString(url, json);
    }

    public static String getString(String urlString, String postData,
            Map<String, String> headers, String contentType, String charset)
            throws Exception {
        if (HttpDNSUtil.isOpenHttpDNS(urlString)) {
            return SocketHttpConnectionUtil.getString(urlString, postData, headers, contentType,
                    charset);
        }
        return HttpURLConnectionUtil.getString(urlString, postData, headers, contentType,
                charset);
    }

    public static String downLoadFile(String url, String filePath)
            throws Exception {
        if (HttpDNSUtil.isOpenHttpDNS(url)) {
            return SocketHttpConnectionUtil.downLoadFile(url, filePath);
        }
        return HttpURLConnectionUtil.downLoadFile(url, filePath);
    }

    public static long getRemoteFileLength(String url) throws Exception {
        if (HttpDNSUtil.isOpenHttpDNS(url)) {
            return SocketHttpConnectionUtil.getRemoteFileLength(url);
        }
        return HttpURLConnectionUtil.getRemoteFileLength(url);
    }
    
    public static String post(String url, JSONObject json) throws Exception {
        if (HttpDNSUtil.isOpenHttpDNS(url)) {
            return SocketHttpConnectionUtil.post(url, json);
        }
        return HttpURLConnectionUtil.post(url, json);
    }
    
    /**
     * No DNS check here, so mapped hosts are still fetched by their normal name.
     */
    public static InputStream getInputStream(String url, JSONObject json) throws Exception {
        return HttpURLConnectionUtil.getInputStream(url, json);
    }
}
