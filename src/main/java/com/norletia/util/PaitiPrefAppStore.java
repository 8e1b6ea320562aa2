/*
 * Persists login, session, device and image-result state as separate keys in the default
 * SharedPreferences, and builds request metadata from it. Every accessor goes through
 * getSharedPreferences, so all keys share one preferences file, and a null Context falls back to
 * the context held by ABCHttp. Most setters write with commit, while getDeviceUUID writes with
 * apply. The session cookie works in a cycle: checkSessionCookie stores the id from a response's
 * Set-Cookie header, and addSessionCookie later puts it into outgoing request headers. userAgent
 * and userChannel are computed once per process and cached in static fields.
 */
package com.norletia.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.norletia.model.ModelSys;
import com.norletia.net.ABCHttp;
import com.google.gson.Gson;

import java.util.Map;
import java.util.UUID;

import org.norletia.common.util.util.DeviceUtils;

public class PaitiPrefAppStore {
    /**
     * Serves both as the preferences key for the stored session id and as the cookie name matched
     * in Set-Cookie and sent in Cookie headers.
     */
    private static final String SESSION_COOKIE = "paiti_sessionid";
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";
    private static final String APP_VERSION = "paiti_app_version";
    private static final String COOKIE_EXPIRE = "paiti_cookie_expire";
    private static final String BP_CHANNEL_ID = "paiti_bp_channel_id";
    private static final String USER_JID = "paiti_user_jid";
    private static final String COOKIE_TAG = "paiti_cookie_tag";
    private static final String IS_NEW = "paiti_new_user";
    private static final String USER_LOGIN = "paiti_user_login_v2";
    private static final String DEVICE_UUID = "paiti_device_uuid";
    private static final String BP_REQUEST_ID = "paiti_bp_request_id";
    private static final String PREV_TEMP_PHOTO_PATH = "paiti_prev_path";
    private static final String LAST_IMAGE_ID = "paiti_last_image_id";
    private static final String IMG_LAST_RESULT = "paiti_img_last_result";
    private static final String USERMOBILE = "paiti_usermobile";
    private static final String HTTP_TOKEN = "paiti_http_token";
    private static final String EXT_PATH = "extra_path";
    private static final String API_HOST = "paiti_api_host";
    private static final String COS_HOST = "paiti_cos_host";
    public static final String USER_ID = "paiti_user_id";
    /**
     * Static caches filled lazily by getUserAgent and getUserChannel; they last until the process
     * ends and are never written to preferences.
     */
    private static String userAgent;
    private static String userChannel;

    public static int getAppVerstion(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Returns 0 until setAppVersion has stored a value.
        return prefs.getInt(APP_VERSION, 0);
    }

    public static void setAppVersion(Context context, int appVersion) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(APP_VERSION, appVersion);
        // commit blocks the calling thread until the value is written to disk; the other
        // commit-based setters here behave the same way.
        editor.commit();
    }

    public static void setLastImageId(Context context, String imageId) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_IMAGE_ID, imageId);
        editor.commit();
    }

    public static String getLastImageId(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Defaults to null when nothing is stored, unlike most string getters here, which default
        // to an empty string.
        return prefs.getString(LAST_IMAGE_ID, null);
    }

    public static void setLastResult(Context context, String result) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IMG_LAST_RESULT, result);
        editor.commit();
    }

    public static String getLastResult(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(IMG_LAST_RESULT, null);
    }

    public static void setExtraPath(Context context, String path) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(EXT_PATH, path);
        editor.commit();
    }

    public static String getExtraPath(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(EXT_PATH, null);
    }

    public static void setTempPhotoPath(Context context, String path) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREV_TEMP_PHOTO_PATH, path);
        editor.commit();
    }

    public static String getTempPhotoPath(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(PREV_TEMP_PHOTO_PATH, "");
    }

    public static String getRequestID(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(BP_REQUEST_ID, "");
    }

    /**
     * Stores false under the IS_NEW key; getLoginOutIsNeeded reports true until this has been
     * called once, and nothing in this class sets it back to true.
     */
    public static void setLoginOutIsNeeded(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_NEW, false);
        editor.commit();
    }

    public static boolean getLoginOutIsNeeded(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean(IS_NEW, true);
    }

    public static void setUserLogin(Context context, boolean status) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USER_LOGIN, status);
        editor.commit();
    }

    /**
     * Kept under COOKIE_TAG, apart from the session id that addSessionCookie sends; nothing here
     * merges the two.
     */
    public static void setCookie(Context context, String cookie) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(COOKIE_TAG, cookie);
        editor.commit();
    }

    public static void setCookieExpires(Context context, long time) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(COOKIE_EXPIRE, time);
        editor.commit();
    }

    public static String getCookie(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(COOKIE_TAG, "");
    }

    /**
     * Returns 0 when no expiry has been stored; the value is in whatever unit setCookieExpires was
     * given.
     */
    public static long getCookieExpires(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong(COOKIE_EXPIRE, 0);
    }

    public static void setJID(Context context, String jid) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_JID, jid);
        editor.commit();
    }

    public static String getJID(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(USER_JID, "");
    }

    public static String getBPChannelID(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(BP_CHANNEL_ID, "");
    }

    /**
     * Returns a device identifier that is generated once and then reused from preferences. With
     * READ_PHONE_STATE granted, it joins manufacturer, Android ID, MAC address and model with
     * hyphens. Without the permission, or if any of those lookups throws, it uses a random UUID
     * instead.
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        String deviceUUID = prefs.getString(DEVICE_UUID, "");
        if (TextUtils.isEmpty(deviceUUID)) {
            if (TextUtils.isEmpty(deviceUUID)) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        deviceUUID = DeviceUtils.getManufacturer() + "-" + DeviceUtils.getAndroidID() + "-" + DeviceUtils.getMacAddress() + "-" + DeviceUtils.getModel();
                    } catch (Exception e) {
                        deviceUUID = UUID.randomUUID().toString();
                    }
                } else {
                    deviceUUID = UUID.randomUUID().toString();
                }
            }
            // apply updates the in-memory value at once and writes to disk in the background, so
            // later calls find the id and skip generation.
            prefs.edit().putString(DEVICE_UUID, deviceUUID).apply();
        }
        return deviceUUID;
    }

    public static void setUserMobile(Context context, String jid) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USERMOBILE, jid);
        editor.commit();
    }

    public static String getUserMobile(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(USERMOBILE, "");
    }

    public static void setToken(Context context, String token) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(HTTP_TOKEN, token);
        editor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(HTTP_TOKEN, "");
    }

    /**
     * Server that stands in for the service hosts, e.g. "http://127.0.0.1:8080"; empty keeps them.
     */
    public static void setApiHost(Context context, String host) {
        getSharedPreferences(context).edit().putString(API_HOST, host).commit();
    }

    /**
     * Host ("name" or "name:port") that takes the COS uploads instead of the bucket's own host.
     */
    public static void setCosHost(Context context, String host) {
        getSharedPreferences(context).edit().putString(COS_HOST, host).commit();
    }

    public static String getCosHost(Context context) {
        return getSharedPreferences(context).getString(COS_HOST, "");
    }

    /**
     * url with its scheme and host replaced by the stored api host, when one is stored.
     */
    public static String applyApiHost(Context context, String url) {
        // Reads the override on each call, so a change made with setApiHost takes effect on the
        // next request without a restart.
        String host = getSharedPreferences(context).getString(API_HOST, "");
        // With no host stored, or with a null url, the url is returned as given.
        if (TextUtils.isEmpty(host) || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int pathStart = start < 0 ? -1 : url.indexOf('/', start + 3);
        // A url with no scheme separator, or with no slash after the host, keeps no path, so the
        // result is the stored host alone.
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        // A trailing slash on the stored host is dropped so it does not double up with the path's
        // leading slash; host h:8080 and path /e give h:8080/e.
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + path;
    }

    /**
     * 给服务器发请求时候设置cookie
     */
    public static void addSessionCookie(Map<String, String> headers, Context context) {
        // When no session id has been stored, the headers are left untouched.
        String sessionId = getSharedPreferences(context).getString(SESSION_COOKIE, "");

        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            // Any existing Cookie header is kept after the session pair: with stored id abc and
            // Cookie a=1, the header becomes paiti_sessionid=abc; a=1.
            if (headers.containsKey(COOKIE_KEY)) {
                builder.append("; ");
                builder.append(headers.get(COOKIE_KEY));
            }
            headers.put(COOKIE_KEY, builder.toString());
        }
    }

    /**
     * 服务器返回的数据中 获取sessionId
     */
    public static void checkSessionCookie(Map<String, String> headers, Context context) {
        // Acts only when the Set-Cookie value starts with the session cookie name; the header name
        // is looked up as an exact map key.
        if (headers.containsKey(SET_COOKIE_KEY)
                && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
            String cookie = headers.get(SET_COOKIE_KEY);
            if (cookie.length() > 0) {
                // Keeps only the first attribute and the text after its first equals sign, so
                // paiti_sessionid=abc; Path=/ stores abc. Because of the limit of 2, an id that
                // contains = is kept whole.
                String[] parts = cookie.split(";");
                String sessionId = parts[0].split("=", 2)[1];

                SharedPreferences.Editor prefEditor = getSharedPreferences(context).edit();
                prefEditor.putString(SESSION_COOKIE, sessionId);
                prefEditor.commit();
            }
        }
    }

    protected static SharedPreferences getSharedPreferences(Context context) {
        if (context != null)
            return PreferenceManager.getDefaultSharedPreferences(context);
        else
            return PreferenceManager.getDefaultSharedPreferences(ABCHttp.getContext());

    }

    /**
     * Returns versionName and versionCode joined by a comma, for example 2.1,21, or null if the
     * package lookup throws.
     */
    private static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String VersionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            return VersionName + "," + versionCode;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getUserAgent(Context context) {
        // Built once and then reused; only the first call's context is read, and later device or
        // app changes are not reflected.
        if (userAgent == null) {
            ModelSys sys;
            getVersionName(context);
            String dev_model = Build.MODEL;
            String sys_ver = Build.VERSION.RELEASE;
            sys = new ModelSys();
            sys.setApp_name("笔声作业");
            sys.setApp_ver("1");
            sys.setDev_model(dev_model);
            sys.setSys_name("android_os");
            sys.setSys_ver(sys_ver);
            sys.setVersion("1");
            // Gson turns the ModelSys fields into one JSON string, which is returned as the user
            // agent value.
            userAgent = new Gson().toJson(sys);
        }
        return userAgent;
    }

    public static String getUserChannel(Context context) {
        // Cached after the first call; if ChannelUtil.getChannel returns null, the lookup is
        // repeated on the next call.
        if (userChannel == null) {
            userChannel = ChannelUtil.getChannel(context, "channel_null");
        }
        return userChannel;
    }
}
