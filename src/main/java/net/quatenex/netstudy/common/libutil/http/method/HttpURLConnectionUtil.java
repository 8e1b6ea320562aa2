/*
 * Runs HTTP GET, POST and HEAD requests and file downloads over URLHttpConnection, using a
 * JSONObject both for request options and for results passed back to the caller. getStream is the
 * core GET path: it reads cookie, userAgent, appMac, cake, canRedirect and canReturnCookies from
 * params and sets the matching headers. After connecting it writes statusCode, returnCookies or
 * location back into params, follows 301/302 by calling itself, and hands the body to an
 * InputStreamCallBack before closing the connection. getString and downLoadFile wrap getStream
 * with callbacks that collect text or write a file. post and getInputStream repeat the same header
 * and form-field setup for requests that may carry data. post reads the body into a string, while
 * getInputStream returns the still-open stream, and all three request paths share putReturnCookies
 * to fill the caller's cookie map.
 */
package net.quatenex.netstudy.common.libutil.http.method;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.libutil.http.method.connection.URLHttpConnection;
import net.quatenex.netstudy.common.libutil.http.method.connection.request.URLHttpRequest;
import net.quatenex.netstudy.common.libutil.http.method.connection.response.URLHttpResponse;
import net.quatenex.netstudy.common.libutil.http.method.socket.bean.SocketHttpCookie;
import net.quatenex.netstudy.common.libutil.monitor.LibLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP方法
 */
public class HttpURLConnectionUtil {
    /**
     * 获取完整字符串.
     */
    public static String getString(String addressUrl, String cookie,
                                   Map<String, String> returnCookies, String userAgent,String appMac) throws Exception {
        // The buffer is final so the anonymous callback can append to it; getStream runs the
        // callback before it returns, so sb is complete by the time it is read below.
        final StringBuffer sb = new StringBuffer();
        JSONObject params = new JSONObject();
        params.put("cookie", cookie);
        // Cookie return is forced on, so cookies set by every hop, redirects included, are copied
        // into returnCookies; if the caller passes null, putReturnCookies stores a new map in this
        // local params object, which the caller cannot reach.
        params.put("canReturnCookies", (Boolean.TRUE));
        params.put("canRedirect", Boolean.TRUE);
        params.put("returnCookies", returnCookies);
        params.put("userAgent", userAgent);
        params.put("appMac",appMac);
        LibLogUtil.monitorWrite("HttpURLConnectionUtil->getString()");
        HttpURLConnectionUtil.getStream(addressUrl, params, new HttpURLConnectionUtil.InputStreamCallBack() {

            @Override
            public void run(InputStream is) throws Exception {
                BufferedReader bf = null;
                try {
                    InputStreamReader isr = new InputStreamReader(is);
                    bf = new BufferedReader(isr);
                    // The first line is appended without a newline and each later line with a
                    // leading "\n", so lines are rejoined with single newlines: a body "a\nb\n"
                    // yields "a\nb", and an empty body yields "".
                    String first = bf.readLine();
                    if (first != null) {
                        sb.append(first);
                    }
                    String line = null;
                    while ((line = bf.readLine()) != null) {
                        sb.append("\n" + line);
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    if (bf != null) {
                        try {
                            // Close failures are ignored so they cannot replace the result or an
                            // exception already thrown while reading.
                            bf.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        LibLogUtil.monitorWrite("HttpURLConnectionUtil->getString()->result");
        return sb.toString();
    }

    /**
     * Reads the body the same way as the overload above, but the caller supplies params, so
     * redirect, cookie and header options come from the caller, and outputs such as statusCode,
     * returnCookies and location are written into the caller's object.
     */
    public static String getString(String addressUrl, JSONObject params) throws Exception {
        final StringBuffer sb = new StringBuffer();

        HttpURLConnectionUtil.getStream(addressUrl, params, new HttpURLConnectionUtil.InputStreamCallBack() {

            @Override
            public void run(InputStream is) throws Exception {
                BufferedReader bf = null;
                try {
                    InputStreamReader isr = new InputStreamReader(is);
                    bf = new BufferedReader(isr);
                    String first = bf.readLine();
                    if (first != null) {
                        sb.append(first);
                    }
                    String line = null;
                    while ((line = bf.readLine()) != null) {
                        sb.append("\n" + line);
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    if (bf != null) {
                        try {
                            bf.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });

        return sb.toString();
    }

    /**
     * 下载文件
     *
     * @param addressUrl
     * @param relativePath
     * @return 文件的绝对路径（sd);
     * @throws Exception
     */
    public static String downLoadFile(String addressUrl, final String relativePath)
            throws Exception {
        // Cookies are not collected for downloads, and redirects are followed so the file comes
        // from the final URL.
        JSONObject params = new JSONObject();
        try {
            params.put("canReturnCookies", Boolean.FALSE);
            params.put("canRedirect", Boolean.TRUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sb stays empty unless a file was written, so the method returns "" when external storage
        // is not mounted.
        final StringBuffer sb = new StringBuffer();
        getStream(addressUrl, params, new InputStreamCallBack() {
            @Override
            public void run(InputStream is) throws Exception {
                FileOutputStream os = null;
                String tempPath = null;
                try {
                    // When storage is not mounted the body is left unread and no exception is
                    // raised.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // sdcard存在
                        tempPath = FileUtil.BASE_DIR + "/temp/" + UUID.randomUUID();
                        File file = new File(tempPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        os = new FileOutputStream(file);
                        // Copies in 1 KB chunks until read returns -1 at end of stream, or 0.
                        byte[] bytes = new byte[1024];
                        int length = 0;
                        while ((length = is.read(bytes)) > 0) {
                            os.write(bytes, 0, length);
                        }
                        file = FileUtil.rename(file, relativePath);
                        sb.append(file.getAbsolutePath());
                        // The stream is closed only after the rename; if an IOException occurs
                        // first, the catch closes it and deletes the temp file. Exceptions of
                        // other types skip this cleanup.
                        os.close();
                    }
                } catch (IOException e) {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e2) {
                        }
                    }
                    if (tempPath != null && tempPath.length() > 0) {
                        try {
                            FileUtil.deleteFile(tempPath);
                        } catch (Exception e2) {
                        }
                    }
                    // The rethrow reaches getStream, which logs it and closes the connection.
                    throw e;
                }
            }
        });
        return sb.toString();
    }

    public static void getStream(String addressUrl, JSONObject params, InputStreamCallBack callBack) throws Exception {
        String cookie = (String) params.opt("cookie");
        String userAgent = (String) params.opt("userAgent");
        String appMac = (String) params.opt("appMac");
        String cake = (String) params.opt("cake");
        Boolean canRedirect = (Boolean) params.opt("canRedirect");
        // When a key is absent, redirects default to on and cookie return defaults to off.
        canRedirect = canRedirect == null ? Boolean.TRUE : canRedirect;

        Boolean canReturnCookies = (Boolean) params.opt("canReturnCookies");
        canReturnCookies = canReturnCookies == null ? Boolean.FALSE : canReturnCookies;
        URLHttpConnection conn = null;
        try {
            conn = new URLHttpConnection(addressUrl);
            URLHttpRequest request = conn.getRequest();
            URLHttpResponse response = conn.getResponse();

            // A non-blank explicit cookie is sent as is; otherwise the header carries whatever
            // CookieUtil holds for the domain of addressUrl.
            request.setRequestProperty("Cookie", ValidateUtil.isBlank(cookie) ? CookieUtil.getAllCookies
                            (UrlUtil.getDomain(addressUrl),
                                    ContextUtil.getApplication()) :
                    cookie);

            // The flag is also passed to the connection, and 301 and 302 are still checked by hand
            // below.
            conn.setAutoRedirect(canRedirect);
            if (!ValidateUtil.isBlank(userAgent)) {
                // The caller's agent string gets an "Android " prefix, so "App/1.0" is sent as
                // "Android App/1.0".
                request.setRequestProperty("User-Agent", "Android " + userAgent);
            }
            if (!ValidateUtil.isBlank(appMac)) {
                request.setRequestProperty("App-Mac", appMac);
            }
            if (!ValidateUtil.isBlank(cake)) {
                request.setRequestProperty("Cake",cake);
            }

            LibLogUtil.monitorWrite("HttpURLConnectionUtil->getStream()->conn.connect()_start");
            conn.connect();
            LibLogUtil.monitorWrite("HttpURLConnectionUtil->getStream()->conn.connect()_success");

            int responseCode = response.getResponseCode();
            // Cookies are gathered before the status checks, so cookies from redirect and error
            // responses also reach returnCookies.
            if (canReturnCookies) {
                putReturnCookies(params, response.getCookies());
            }
            // statusCode is overwritten on each hop, so after redirects it holds the code of the
            // last response.
            params.put("statusCode", responseCode);
            if (responseCode == 302 || responseCode == 301) {
                if (canRedirect) {
                    // The explicit cookie is removed before following, so the next hop falls back
                    // to CookieUtil's cookies for the Location's domain. The same params object
                    // and callback are reused, and this connection stays open until the nested
                    // call returns.
                    if (!params.isNull("cookie"))
                        params.remove("cookie");
                    getStream(response.getHeaderField("Location"), params, callBack);
                    return;
                }
                // With redirects off, the body is not read and the callback never runs; the caller
                // finds the target under location and the code under statusCode.
                params.put("location", response.getHeaderField("Location"));
                return;
            }
            // Codes of 400 and above throw HttpUtilException carrying the code. 1xx, 2xx and 3xx
            // codes other than 301/302 all reach the callback.
            if (responseCode >= 400) {
                LibLogUtil.monitorWrite("HttpURLConnectionUtil->getStream()->responseCode >= 400");
                throw new HttpUtilException(responseCode + "报错！", responseCode);
            }
            // The callback runs while the connection is open, and the finally block closes it
            // right after, so the stream must be fully consumed inside run.
            callBack.run(response.getBodyInputStream());
        } catch (Exception e) {
            // Every failure, including HttpUtilException and errors thrown by the callback, is
            // logged and then rethrown unchanged.
            LibLogUtil.monitorWrite("HttpURLConnectionUtil->getStream()->Exception："+e.getMessage());
            throw e;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Receives the response body inside getStream; anything it throws is logged and propagates out
     * of getStream after the connection is closed.
     */
    public interface InputStreamCallBack {
        void run(InputStream in) throws Exception;
    }

    /**
     * Sends HEAD so only headers are fetched, and follows 301/302 recursively to the final URL. If
     * the Content-Length header is missing or not numeric, Long.parseLong throws
     * NumberFormatException.
     */
    public static long getRemoteFileLength(String addressUrl) throws Exception {
        URLHttpConnection conn = null;
        try {
            conn = new URLHttpConnection(addressUrl);
            URLHttpRequest request = conn.getRequest();
            URLHttpResponse response = conn.getResponse();
            conn.setAutoRedirect(true);
            request.setRequestMethod("HEAD");
            conn.connect();
            int responseCode = response.getResponseCode();
            if (responseCode == 302 || responseCode == 301) {
                return getRemoteFileLength(response.getHeaderField("Location"));
            }
            if (responseCode >= 400) {
                throw new HttpUtilException(responseCode + "报错！", responseCode);
            }
            String contentLength = response.getHeaderField("Content-Length");
            return Long.parseLong(contentLength);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * post
     *
     * @param addressUrl
     * @param params cookie、data、canRedirect、canReturnCookies 等参数
     * @return 响应内容
     * @throws Exception
     */
    public static String post(String addressUrl, JSONObject params) throws Exception {
        // Declared outside the try so the finally block can close the reader on every exit.
        BufferedReader bf = null;
        URLHttpConnection conn = null;
        String cookie = (String) params.opt("cookie");
        String userAgent = (String) params.opt("userAgent");
        String appMac = (String) params.opt("appMac");
        String cake = (String) params.opt("cake");
        Boolean canRedirect = (Boolean) params.opt("canRedirect");
        canRedirect = canRedirect == null ? Boolean.TRUE : canRedirect;

        Boolean canReturnCookies = (Boolean) params.opt("canReturnCookies");
        canReturnCookies = canReturnCookies == null ? Boolean.FALSE : canReturnCookies;
        try {
            LibLogUtil.monitorWrite("HttpURLConnectionUtil->post():" + addressUrl);
            conn = new URLHttpConnection(addressUrl);
            URLHttpRequest request = conn.getRequest();
            URLHttpResponse response = conn.getResponse();

            // Any data switches the method to POST. A String is sent as the raw body; any other
            // value is cast to JSONObject and sent field by field, and a value of another type
            // fails the cast with ClassCastException.
            Object object =  params.opt("data");
            if (object != null) {
                request.setRequestMethod("POST");
                if (object instanceof String) {
                    request.setHttpBody((String)object);
                } else {
                    JSONObject obj = (JSONObject )object;
                    Iterator<String> it = obj.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        Object value = obj.opt(key);
                        if (value == null)
                            continue;
                        // Scalars are sent as text through optString; for example, Integer 5
                        // becomes "5" and Boolean true becomes "true".
                        if (value instanceof String || value instanceof Integer ||
                                value instanceof Boolean || value instanceof Long ||
                                value instanceof Float|| value instanceof Double)
                            request.setPostParams(key, obj.optString(key));
                        else if (value instanceof  File) {
                            // A single File is wrapped in a one-element array so both file shapes
                            // go through setPostParamsFile.
                            request.setPostParamsFile(key, new File[]{(File)value});
                        } else if (value instanceof File[]) {
                            request.setPostParamsFile(key, (File[])value);
                        } else if (value instanceof String[]) {
                            request.setPostParams(key, (String[])value);
                        } else if (value instanceof JSONArray) {
                            JSONArray array = (JSONArray)value;
                            // An empty array adds nothing for its key.
                            if (array == null || array.length() <= 0) {

                            } else if (array.opt(0) instanceof String || array.opt(0) instanceof Integer ||
                                    array.opt(0) instanceof Boolean || array.opt(0) instanceof Long ||
                                    array.opt(0) instanceof Float|| array.opt(0) instanceof Double) {
                                // Only the first element's type is checked, and every element is
                                // then converted with optString, so ["a", 2] is sent as {"a",
                                // "2"}.
                                String[] args = new String[array.length()];
                                for(int i=0; i < array.length(); i++) {
                                    args[i] = array.optString(i);
                                }
                                request.setPostParams(key, args);
                            } else {
                                // Arrays of other element types, and any other value class, abort
                                // the request with an IOException naming the key and class; the
                                // finally block still closes the connection.
                                throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:"+key+",value.class:"+value.getClass().getName());
                            }
                        } else {
                            throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:"+key+",value.class:"+value.getClass().getName());
                        }
                    }
                }

            }
            // sendType is copied as a header only when the key is present and not JSON null.
            if (!params.isNull("sendType")) {
                request.setRequestProperty("sendType", params.optString("sendType"));
            }

            request.setRequestProperty("Cookie", ValidateUtil.isBlank(cookie) ? CookieUtil.getAllCookies
                            (UrlUtil.getDomain(addressUrl),
                                    ContextUtil.getApplication()) :
                    cookie);

            // The Cake header is added only when a non-blank value is given.
            if (!ValidateUtil.isBlank(cake)) {
                request.setRequestProperty("Cake",cake);
            }

            conn.setAutoRedirect(canRedirect);
            if (!ValidateUtil.isBlank(userAgent)) {
                request.setRequestProperty("User-Agent", "Android " + userAgent);
            }
            if (!ValidateUtil.isBlank(appMac)) {
                request.setRequestProperty("App-Mac", appMac);
            }

            LibLogUtil.monitorWrite("HttpURLConnectionUtil->post()->conn.connect()_start");
            conn.connect();
            LibLogUtil.monitorWrite("HttpURLConnectionUtil->post()->conn.connect()_end");

            int responseCode = response.getResponseCode();
            if (canReturnCookies) {
                putReturnCookies(params, response.getCookies());
            }
            // Set-Cake values are stored for every response, before the status checks, so they are
            // available on redirects and errors too.
            params.put("returnCakes",  response.getHeaderFields("Set-Cake"));
            params.put("statusCode", responseCode);

            String location = null;
            // With redirects on, the Location is only remembered here; the request is resent after
            // the error check, because a 301/302 is not 200.
            if (responseCode == 302 || responseCode == 301) {
                if (canRedirect) {
                    location = response.getHeaderField("Location");
                } else {
                    // With redirects off, the method returns null, and the caller reads location
                    // and statusCode from params.
                    params.put("location", response.getHeaderField("Location"));
                    return null;
                }
            }
            if (responseCode >= 400) {
                LibLogUtil.monitorWrite("HttpURLConnectionUtil->post()->responseCode >= 400");
                throw new HttpUtilException(responseCode + "报错！", responseCode);
            }
            // The body is read only for exactly 200. Other 1xx, 2xx and 3xx codes fall through and
            // return null.
            if (responseCode == 200) {
                InputStreamReader isr = new InputStreamReader(response.getBodyInputStream());
                bf = new BufferedReader(isr);
                // 响应体为空时返回 null
                String result = bf.readLine();
                // Each later line is appended with a leading "\n", so a body "x\ny\n" returns
                // "x\ny".
                String line = null;
                while ((line = bf.readLine()) != null) {
                    result = result + "\n" + line;
                }
                LibLogUtil.monitorWrite("HttpURLConnectionUtil->post()->result");
                return result;
            } else if (!ValidateUtil.isBlank(location)) {
                // The follow-up drops both cookie and data, so the next hop uses stored cookies
                // and sends no body, which skips the POST setup. statusCode and returnCakes are
                // overwritten with that hop's values.
                if (!params.isNull("cookie"))
                    params.remove("cookie");
                if (!params.isNull("data"))
                    params.remove("data");
                // This call runs inside the try, so this connection and reader stay open until the
                // nested post returns and the finally block closes them.
                return post(location, params);
            }
            // A 301/302 whose Location is blank also ends here with null.
            return null;
        } catch (Exception e) {
            throw e;
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * @param addressUrl
     * @throws Exception
     */
    public static InputStream getInputStream(String addressUrl, JSONObject params) throws Exception {
        // Uses the same request setup and status handling as post, but on 200 returns the live
        // body stream and leaves the connection open, so the caller owns both. Because there is no
        // finally block, each exit below closes the connection itself.
        URLHttpConnection conn = null;
        String cookie = (String) params.opt("cookie");
        String userAgent = (String) params.opt("userAgent");
        String appMac = (String) params.opt("appMac");
        String cake = (String) params.opt("cake");
        Boolean canRedirect = (Boolean) params.opt("canRedirect");
        canRedirect = canRedirect == null ? Boolean.TRUE : canRedirect;

        Boolean canReturnCookies = (Boolean) params.opt("canReturnCookies");
        canReturnCookies = canReturnCookies == null ? Boolean.FALSE : canReturnCookies;
        try {
            conn = new URLHttpConnection(addressUrl);
            URLHttpRequest request = conn.getRequest();
            URLHttpResponse response = conn.getResponse();

            Object object =  params.opt("data");
            if (object != null) {
                request.setRequestMethod("POST");
                if (object instanceof String) {
                    request.setHttpBody((String)object);
                } else {
                    JSONObject obj = (JSONObject )object;
                    Iterator<String> it = obj.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        Object value = obj.opt(key);
                        if (value == null)
                            continue;
                        if (value instanceof String || value instanceof Integer ||
                                value instanceof Boolean || value instanceof Long ||
                                value instanceof Float|| value instanceof Double)
                            request.setPostParams(key, obj.optString(key));
                        else if (value instanceof  File) {
                            request.setPostParamsFile(key, new File[]{(File)value});
                        } else if (value instanceof File[]) {
                            request.setPostParamsFile(key, (File[])value);
                        } else if (value instanceof String[]) {
                            request.setPostParams(key, (String[])value);
                        } else if (value instanceof JSONArray) {
                            JSONArray array = (JSONArray)value;
                            if (array == null || array.length() <= 0) {

                            } else if (array.opt(0) instanceof String || array.opt(0) instanceof Integer ||
                                    array.opt(0) instanceof Boolean || array.opt(0) instanceof Long ||
                                    array.opt(0) instanceof Float|| array.opt(0) instanceof Double) {
                                String[] args = new String[array.length()];
                                for(int i=0; i < array.length(); i++) {
                                    args[i] = array.optString(i);
                                }
                                request.setPostParams(key, args);
                            } else {
                                throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:"+key+",value.class:"+value.getClass().getName());
                            }
                        } else {
                            throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:"+key+",value.class:"+value.getClass().getName());
                        }
                    }
                }
            }
            if (!params.isNull("sendType")) {
                request.setRequestProperty("sendType", params.optString("sendType"));
            }
            request.setRequestProperty("Cookie", ValidateUtil.isBlank(cookie) ? CookieUtil.getAllCookies
                            (UrlUtil.getDomain(addressUrl),
                                    ContextUtil.getApplication()) :
                    cookie);

            if (!ValidateUtil.isBlank(cake)) {
                request.setRequestProperty("Cake",cake);
            }

            conn.setAutoRedirect(canRedirect);
            if (!ValidateUtil.isBlank(userAgent)) {
                request.setRequestProperty("User-Agent", "Android " + userAgent);
            }
            if (!ValidateUtil.isBlank(appMac)) {
                request.setRequestProperty("App-Mac", appMac);
            }
            conn.connect();

            int responseCode = response.getResponseCode();
            if (canReturnCookies) {
                putReturnCookies(params, response.getCookies());
            }
            params.put("returnCakes",  response.getHeaderFields("Set-Cake"));
            params.put("statusCode", responseCode);

            String location = null;
            if (responseCode == 302 || responseCode == 301) {
                if (canRedirect) {
                    location =  response.getHeaderField("Location");
                } else {
                    params.put("location", response.getHeaderField("Location"));
                    // No finally block closes the connection here, so this early return closes it
                    // explicitly.
                    conn.close();
                    return null;
                }
            }
            if (responseCode >= 400) {
                throw new HttpUtilException(responseCode + "报错！", responseCode);
            }
            if (responseCode == 200) {
                // 连接保持打开，供调用方读取返回的流
                return response.getBodyInputStream();
            } else if (!ValidateUtil.isBlank(location)) {
                if (!params.isNull("cookie"))
                    params.remove("cookie");
                if (!params.isNull("data"))
                    params.remove("data");
                // The current hop is closed before the recursive call, so after a redirect only
                // the final connection stays open.
                conn.close();
                return getInputStream(location, params);
            }
            return null;
        } catch (Exception e) {
            // On any exception the connection is closed before the rethrow, since no finally block
            // does it.
            if (conn != null) {
                conn.close();
            }
            throw e;
        }
    }

    /**
     * Fills the caller's "returnCookies" map in params, or a new one put there, with the cookies
     * the response sets.
     */
    static Map<String, String> putReturnCookies(JSONObject params, List<SocketHttpCookie> cookies) throws JSONException {
        // The map is read back from params with an unchecked cast. A map the caller placed under
        // returnCookies is filled in place, so the caller sees the cookies without reading the
        // return value.
        Map<String, String> returnCookies = (Map<String, String>) params.opt("returnCookies");
        if (returnCookies == null) {
            returnCookies = new HashMap<String, String>();
            params.put("returnCookies", returnCookies);
        }
        // Null entries are skipped. A later cookie with the same name overwrites an earlier one,
        // including across redirect hops that share the same params.
        for (SocketHttpCookie cookie : cookies) {
            if (cookie != null) {
                returnCookies.put(cookie.getName(), cookie.getValue());
            }
        }
        // Returns the same map instance that params holds.
        return returnCookies;
    }
}
