/*
 * Issues GET, HEAD and POST requests through URLHttpConnection and returns the body as text, the
 * path of a saved file, or the remote length. getStream is the shared GET path. It reads options
 * from a JSONObject, attaches stored cookies when none are given, follows 301 and 302 by calling
 * itself, and hands the body stream to an InputStreamCallBack before closing the connection. Both
 * getString overloads and downLoadFile differ only in their callback, while post builds its body
 * from the same kind of params and follows redirects the same recursive way. The params object is
 * shared state: statusCode, location and returnCookies are written back into it, so callers read
 * them after the call.
 */
package net.quatenex.netstudy.common.util.http.method;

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

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.http.method.connection.URLHttpConnection;
import net.quatenex.netstudy.common.util.http.method.connection.request.URLHttpRequest;
import net.quatenex.netstudy.common.util.http.method.connection.response.URLHttpResponse;
import net.quatenex.netstudy.common.util.http.method.socket.bean.SocketHttpCookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpURLConnectionUtil {

    /**
     * Receives the response body inside getStream, before the connection is closed in its finally
     * block, so the stream must be read fully here and not kept for later.
     */
    public interface InputStreamCallBack {
        void run(InputStream in) throws Exception;
    }

    /**
     * GETs the url with cookie capture and redirects on, and returns the body as text. A non-null
     * returnCookies map is stored in params, so putReturnCookies fills that same object with the
     * cookies set by each response along the redirect chain.
     */
    public static String getString(final String url, String cookie, Map<String, String> returnCookies, String userAgent)
            throws Exception {
        JSONObject params = new JSONObject();
        params.put("cookie", cookie);
        params.put("canReturnCookies", true);
        params.put("canRedirect", true);
        params.put("returnCookies", returnCookies);
        params.put("userAgent", userAgent);
        final StringBuffer result = new StringBuffer();
        getStream(url, params, new InputStreamCallBack() {
            @Override
            public void run(InputStream inputStream) throws Exception {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    // Later lines are joined with "\n", so CR LF endings come back as "\n" and a
                    // trailing newline is dropped. An empty body gives an empty string.
                    String tstr = reader.readLine();
                    if (tstr != null) {
                        result.append(tstr);
                    }
                    while ((tstr = reader.readLine()) != null) {
                        result.append("\n" + tstr);
                    }
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        return result.toString();
    }

    /**
     * Reads the body the same way as the other overload, but the caller supplies params with the
     * keys getStream reads. With canRedirect false and a 301 or 302 response, the callback never
     * runs, so the empty string is returned and the target is left in params under location.
     */
    public static String getString(final String url, JSONObject params) throws Exception {
        final StringBuffer result = new StringBuffer();
        getStream(url, params, new InputStreamCallBack() {
            @Override
            public void run(InputStream inputStream) throws Exception {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String tstr = reader.readLine();
                    if (tstr != null) {
                        result.append(tstr);
                    }
                    while ((tstr = reader.readLine()) != null) {
                        result.append("\n" + tstr);
                    }
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        return result.toString();
    }

    /**
     * Downloads url with redirects followed and no cookie capture, and returns the absolute path
     * written. The result is the empty string when external storage is not mounted, because the
     * callback then skips writing but the request still completes.
     */
    public static String downLoadFile(String url, final String localPath) throws Exception {
        JSONObject params = new JSONObject();
        try {
            params.put("canReturnCookies", false);
            params.put("canRedirect", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final StringBuffer result = new StringBuffer();
        getStream(url, params, new InputStreamCallBack() {
            @Override
            public void run(InputStream inputStream) throws Exception {
                FileOutputStream fos = null;
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String filePath = localPath;
                        // A path not already under FileUtil.BASE_DIR is joined straight onto it
                        // with no separator added, so "x/y.zip" becomes BASE_DIR + "x/y.zip".
                        if (!localPath.startsWith(FileUtil.BASE_DIR)) {
                            filePath = FileUtil.BASE_DIR + localPath;
                        }
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();// 如果已经存在，删除
                        }
                        File pf = file.getParentFile();
                        if (!pf.exists()) {// 不存在，创建目录
                            pf.mkdirs();
                        }
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int number;
                        // read returns -1 at end of stream, which ends the loop; each write uses
                        // only the count actually read, up to 1024 bytes.
                        while ((number = inputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, number);
                        }
                        // Only reached after the whole body is copied; a read or write failure
                        // throws past this line, so no path is returned for a partial file.
                        result.append(file.getAbsolutePath());
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        return result.toString();
    }

    /**
     * get方式获取数据
     * @param url
     * @param params - cookie、canReturnCookies、canRedirect、userAgent、statusCode、returnCookies、location
     * @throws Exception
     */
    private static void getStream(String url, JSONObject params, InputStreamCallBack inputStreamCallBack)
            throws Exception {
        URLHttpConnection urlCon = null;
        // Each option is cast straight from opt, so a value of the wrong type, such as a string
        // for canRedirect, fails with ClassCastException. Missing flags default to redirects on
        // and cookie capture off.
        String cookies = (String) params.opt("cookie");
        String userAgent = (String) params.opt("userAgent");
        Boolean canRedirect = (Boolean) params.opt("canRedirect");
        canRedirect = canRedirect == null ? true : canRedirect;
        Boolean canReturnCookies = (Boolean) params.opt("canReturnCookies");
        canReturnCookies = canReturnCookies == null ? false : canReturnCookies;
        BufferedReader reader = null;
        try {
            urlCon = new URLHttpConnection(url);
            URLHttpRequest httpRequest = urlCon.getRequest();
            URLHttpResponse httpResponse = urlCon.getResponse();
            // When params has no cookie, the cookies stored for this URL's domain are sent. On a
            // redirect the same params are reused, so a passed-in cookie goes to every hop, while
            // a looked-up one is fetched again for each new domain.
            if (ValidateUtil.isBlank(cookies)) {
                cookies = CookieUtil.getAllCookies(UrlUtil.getDomain(url), ContextUtil.getContext());
            }
            httpRequest.setRequestProperty("Cookie", cookies);
            urlCon.setAutoRedirect(canRedirect);
            if (!ValidateUtil.isBlank(userAgent)) {
                // The user agent gets "Android " in front, so "App/1.0" goes out as "Android
                // App/1.0".
                httpRequest.setRequestProperty("User-Agent", "Android " + userAgent);
            }
            urlCon.connect();
            int ss = httpResponse.getResponseCode();
            // Cookies are captured before the status is checked, so they are kept even when this
            // response then throws as an error, and across redirects they accumulate in the same
            // map.
            if (canReturnCookies) {
                putReturnCookies(params, httpResponse.getCookies());
            }
            // Each hop overwrites statusCode, so after a followed redirect it holds the last
            // response's code.
            params.put("statusCode", ss);

            switch (ss) {
            case 302:
            case 301:
                if (canRedirect) {
                    // The recursive call opens its own connection; this one stays open until the
                    // finally block runs on the way back.
                    getStream(httpResponse.getHeaderField("Location"), params, inputStreamCallBack);
                } else {
                    params.put("location", httpResponse.getHeaderField("Location"));
                }
                break;
            default:
                // Codes of 400 and up throw HttpUtilException carrying the code; any other code,
                // including 3xx codes other than 301 and 302, passes its body to the callback.
                if (ss >= 400) {
                    throw new HttpUtilException(ss + "报错！", ss);
                }
                inputStreamCallBack.run(httpResponse.getBodyInputStream());
            }
        }catch (Exception e) {
            throw e;
        }finally {
            try {
                if (reader != null){
                    reader.close();
                }
            }catch (IOException e) {
            }
            if (urlCon != null) {
                urlCon.close();
            }
        }
    }

    /**
     * HEADs the url and returns its Content-Length header as a number. Redirects are followed by
     * recursion with a fresh request that carries no cookies or user agent, and a final response
     * without Content-Length makes Long.parseLong throw NumberFormatException.
     */
    public static long getRemoteFileLength(String url) throws Exception {
        URLHttpConnection urlCon = null;
        BufferedReader reader = null;

        long result = 0;
        try {
            urlCon = new URLHttpConnection(url);
            URLHttpRequest httpRequest = urlCon.getRequest();
            URLHttpResponse httpResponse = urlCon.getResponse();
            urlCon.setAutoRedirect(true);
            httpRequest.setRequestMethod("HEAD");
            urlCon.connect();

            int ss = httpResponse.getResponseCode();
            switch (ss) {
            case 302:
            case 301:
                result = getRemoteFileLength(httpResponse.getHeaderField("Location"));
                break;
            default:
                if (ss >= 400) {
                    throw new HttpUtilException(ss + "报错！", ss);
                }
                result = Long.parseLong(httpResponse.getHeaderField("Content-Length"));
            }
        }catch (Exception e) {
            throw e;
        }finally {
            try {
                if (reader != null){
                    reader.close();
                }
            }catch (IOException e) {
            }
            if (urlCon != null) {
                urlCon.close();
            }
        }

        return result;
    }

    /**
     * Post数据
     * 
     * @param url
     * @param params - cookie、canReturnCookies、canRedirect、userAgent、statusCode、returnCookies、location、data、sendType
     * @return
     * @throws Exception
     */
    public static String post(String url, JSONObject params) throws Exception {
        URLHttpConnection urlCon = null;

        // Options are read with the same casts and defaults as in getStream, but post reads the
        // whole body itself and returns it instead of using a callback.
        String cookies = (String) params.opt("cookie");
        String userAgent = (String) params.opt("userAgent");
        Boolean canRedirect = (Boolean) params.opt("canRedirect");
        canRedirect = canRedirect == null ? true : canRedirect;
        Boolean canReturnCookies = (Boolean) params.opt("canReturnCookies");
        canReturnCookies = canReturnCookies == null ? false : canReturnCookies;
        BufferedReader reader = null;
        String result = "";
        try {
            urlCon = new URLHttpConnection(url);
            URLHttpRequest httpRequest = urlCon.getRequest();
            URLHttpResponse httpResponse = urlCon.getResponse();
            httpRequest.setRequestMethod("POST");
            Object value = params.opt("data");
            // When data is absent, no body or form field is set here.
            if (value != null) {
                if (value instanceof String) {
                    // 已经是Post组织好的数据
                    httpRequest.setHttpBody((String) value);
                } else {
                    // Data that is not a String must be a JSONObject, or this cast throws
                    // ClassCastException. Each key becomes a form field chosen by its value's
                    // type, and keys whose value is null are skipped.
                    JSONObject data = (JSONObject) value;
                    String name;
                    Iterator<String> iterator = data.keys();
    
                    while (iterator.hasNext()) {
                        name = iterator.next();
                        value = data.opt(name);
                        if (value != null) {
                            if (value instanceof String) {
                                httpRequest.setPostParams(name, (String)value);
                            } else if (value instanceof File) {
                                httpRequest.setPostParamsFile(name, new File[]{(File)value});
                            } else if (value instanceof File[]) {
                                httpRequest.setPostParamsFile(name, (File[])value);
                            } else if (value instanceof String[]) {
                                httpRequest.setPostParams(name, (String[])value);
                            } else if (value instanceof JSONArray) {
                                JSONArray array = (JSONArray) value;
                                if (array != null && array.length() > 0) {
                                    // An array is sent as strings only when its first element is a
                                    // String; later elements are turned to text by optString, so
                                    // ["a", 2] sends "a" and "2". An empty array sends nothing for
                                    // its key.
                                    if (array.opt(0) instanceof String) {
                                        String[] as = new String[array.length()];
                                        for (int i=0; i<array.length(); i++) {
                                            as[i] = array.optString(i);
                                        }
                                        httpRequest.setPostParams(name, as);
                                    } else {
                                        throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:" + name + ",value.class:" + value.getClass().getName());
                                    }
                                }
                            } else {
                                // Any other value type, such as Integer, aborts the whole post
                                // with an IOException naming the key and class before the request
                                // is sent.
                                throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:" + name + ",value.class:" + value.getClass().getName());
                            }
                        }
                    }
                }
            }

            // sendType, when present and not JSON null, goes out as a request header of that name.
            if (!params.isNull("sendType")) {
                httpRequest.setRequestProperty("sendType", params.optString("sendType"));
            }
            if (ValidateUtil.isBlank(cookies)) {
                cookies = CookieUtil.getAllCookies(UrlUtil.getDomain(url), ContextUtil.getContext());
            }
            httpRequest.setRequestProperty("Cookie", cookies);
            urlCon.setAutoRedirect(canRedirect);

            if (!ValidateUtil.isBlank(userAgent)) {
                httpRequest.setRequestProperty("User-Agent", "Android " + userAgent);
            }
            urlCon.connect();

            String location = null;
            int ss = httpResponse.getResponseCode();
            if (canReturnCookies) {
                putReturnCookies(params, httpResponse.getCookies());
            }
            params.put("statusCode", ss);
            switch (ss) {
            case 302:
            case 301:
                // A followed 301 or 302 has no break and falls into default, where the non-200
                // branch reposts the same params, data included, to Location; a blank Location
                // returns null instead.
                if (canRedirect) {
                    location = httpResponse.getHeaderField("Location");
                } else {
                    params.put("location", httpResponse.getHeaderField("Location"));
                    // With redirects off, null is returned and the target is left in params under
                    // location; the finally block still closes the connection.
                    return null;
                }
            default:
                if (ss >= 400) {
                    throw new HttpUtilException(ss + "报错！", ss);
                } else if (ss != 200) {
                    if (!ValidateUtil.isBlank(location)) {
                        return post(location, params);
                    } else {
                        return null;
                    }
                }

                reader = new BufferedReader(new InputStreamReader(httpResponse.getBodyInputStream()));
                // An empty 200 body makes readLine return null, so post returns null here where
                // getString would return the empty string.
                result = reader.readLine();
                String tstr;
                while ((tstr = reader.readLine()) != null) {
                    result += "\n" + tstr;
                }
                break;
            }
        }catch (Exception e) {
            throw e;
        }finally {
            try {
                if (reader != null){
                    reader.close();
                }
            }catch (IOException e) {
            }
            if (urlCon != null) {
                urlCon.close();
            }
        }

        return result;
    }

    /**
     * Fills the caller's "returnCookies" map in params, or a new one put there, with the cookies
     * the response sets.
     */
    static Map<String, String> putReturnCookies(JSONObject params, List<SocketHttpCookie> cookies) throws JSONException {
        // The stored value must be a Map or this cast throws ClassCastException; getString stores
        // the caller's map here, so filling it reaches the caller.
        Map<String, String> returnCookies = (Map<String, String>) params.opt("returnCookies");
        if (returnCookies == null) {
            returnCookies = new HashMap<String, String>();
            params.put("returnCookies", returnCookies);
        }
        // Null entries are skipped, and a later cookie with the same name replaces the earlier
        // value, whether it comes in the same response or from a later redirect hop.
        for (SocketHttpCookie cookie : cookies) {
            if (cookie != null) {
                returnCookies.put(cookie.getName(), cookie.getValue());
            }
        }
        return returnCookies;
    }
}
