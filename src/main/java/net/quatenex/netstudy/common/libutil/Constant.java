/*
 * Collects app-wide constants: the local domain and bundled error page addresses, string keys for
 * stored user, logging and push values, the path and query pair for fetching mobile configuration,
 * and integer codes for scan requests.
 */
package net.quatenex.netstudy.common.libutil;

public class Constant {
    /**
     * Ends with a slash, so a relative path joined to it needs no leading slash.
     */
    public static final String LOCAL_DOMAIN = "https://netstudy/";
    public static final String ERROR_PAGE = "file:///android_asset/404.html";
    public static final String ERROR_NET_PAGE = "file:///android_asset/error_net.html";
    /**
     * The value 111 does not collide with the codes 1 to 3 defined below.
     */
    public static final int GET_WRITE_SYSTEM = 111;

    /**
     * 日志开关，配置是否在此app打印日志
     */
    public static final String LOG_SWITCH = "log_switch";
    public static final String LOG_URL = "log_url";
    /**
     * 本地日志文件最大长度，单位byte
     */
    public static final long LOG_MAX_LENGTH = 2 * 1024 * 1024;

    /**
     * Several key strings below differ from their constant names, for example USER_DATA_DOMAIN
     * holds "user_data_train_url", so search by the string value when tracing stored data.
     */
    public static final String USER_DATA_CACHE = "user_data_cache";
    public static final String USER_DATA_USER_ID = "user_data_user_id";
    public static final String USER_DATA_DOMAIN = "user_data_train_url";
    public static final String USER_DATA_FILE_DOMAIN = "user_data_train_file_url";
    public static final String USER_DATA_MAIN_DOMAIN = "user_data_main_train_url";
    public static final String USER_DATA_UPLOAD_FILE_DOMAIN = "user_data_train_upload_file_url";
    public static final String USER_DATA_MOBILE_DOMAIN = "user_data_mobile_url";
    public static final String USER_DATA_SIMPLE_DOMAIN = "user_data_simple_url";
    public static final String USER_DATA_MYKEHOU_DOMAIN = "user_data_mykehou_url";
    public static final String USER_DATA_IS_SHOW_KEHOU = "user_data_is_show_kehou";
    public static final String USER_DATA_FILE_ROOT = "USER_DATA_FILE_ROOT";
    public static final String USER_DATA_SINGSOUND = "user_data_singsound";
    public static final String USER_DATA_KEHOU_ID = "kehou_id";
    public static final String USER_DATA_AGENCY_ID = "agency_id";
    public static final String USER_DATA_DEFAULT_PAGE = "user_data_default_page";
    /**
     * The key is the single letter shown and is not derived from the constant name; changing any
     * key string here leaves values saved under the old string unread.
     */
    public static final String USER_DATA_REAL_NAME = "C";
    public static final String USER_DATA_USER_NAME = "USER_DATA_USER_NAME";
    public static final String USER_SHOW_ABCPENS = "user_show_abcpens";
    public static final String USER_DATA_OPEN_ERROR_MATCH = "USER_DATA_OPEN_ERROR_MATCH";
    public static final String USER_DATA_CONFIG_VERSION = "user_data_config_version";
    public static final String USER_DATA_DEBUG = "user_data_debug";
    public static final String USER_DATA_PLAT_TYPE = "USER_DATA_PLAT_TYPE";
    /**
     * Starts with "/", so it is meant to follow a domain that has no trailing slash.
     */
    public static final String MOBILE_CONFIG_URL = "/app/config/mobileConfig.htm";
    /**
     * A bare name=value pair with no "?" or "&"; whoever builds the URL must add the separator.
     */
    public static final String MOBILE_CONFIG_URL_CALLFROM = "callfrom=mobileApp";

    public static final String GE_TUI_CLIENT_ID = "ge_tui_client_id";
    public static final String NOTICE_URL = "notice_url";
    public static final String NOTIFY_URL = "notify_url";
    public static final String GE_TUI_NOTIFY_ID_REMOVE = "ge_tui_notify_id_remove";
    public static final String NOTIFY_WELCOME_REMOVE = "welcome_remove";

    //扫一扫处理
    public static final int REQUEST_CODE_JS_QR_CALL = 1;
    /**
     * Request codes 1 and 2 tell apart a scan started from JavaScript and one started from a URL.
     */
    public static final int REQUEST_CODE_URL_QR_CALL = 2;
    /**
     * Shares the integer space with the request codes above but marks a missing camera permission
     * rather than a request.
     */
    public static final int QR_ERROR_NO_CAMERA_PERMITION = 3;

    /**
     * The value is the key name under which the app id is stored, not the id itself.
     */
    public static final String QQ_APP_ID = "qq_app_id";
}
