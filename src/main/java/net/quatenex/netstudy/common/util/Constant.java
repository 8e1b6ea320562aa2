/*
 * Holds shared compile-time constants: local asset pages, the mobile config path and query pair,
 * intent action, category and package strings, activity request and result codes, and key names
 * for stored settings and user data. The USER_DATA_* and similar strings are key names, not the
 * stored values; the trailing comments describe what is stored under each key. ResourceCacheUtil,
 * for example, reads USER_DATA_CACHE through DataUtil.getData.
 */
package net.quatenex.netstudy.common.util;

public class Constant {
	//配置文件项目名
	public final static String LOCAL_DOMAIN = "https://netstudy/";
	public final static String ERROR_PAGE = "file:///android_asset/404.html";
	public final static String ERROR_NET_PAGE = "file:///android_asset/error_net.html";

	/**
	 * MOBILE_CONFIG_URL is only a path and must be joined to a domain; MOBILE_CONFIG_URL_CALLFROM
	 * is a complete query pair ready to append to it.
	 */
	public final static String MOBILE_CONFIG_URL="/mobileConfig.htm";
	public final static String MOBILE_CONFIG_URL_CALLFROM="callfrom=mobileApp";

	// 本地文件
	public final static String properties_path = "/conf/common.properties";

	public final static String separator = "1_9_9_9_1";

	public final static String WXB_ANDROID_APK_URL = "wxbAndroidApkUrl";

	/**
	 * Intent action and category strings match only by exact text, so changing them breaks any
	 * intent filter that declares the same strings.
	 */
	public final static String LOGIN_ACTIVITY_CATEGORY_WXB="android.intent.category.PELBEZO.LOGIN";
	public final static String LOGIN_ACTIVITY_WXB="android.intent.action.PELBEZO";

	public final static String PACKAGE_NAME_WXB="pelbezo.imeeting";

	/**
	 * 版本配置
	 */
	public final static String QQ_APP_ID = "qq_app_id";

	//二维码照相管理
	public final static String QR_CALL = "QR_CALL";
	//扫码照相 - 没照相权限
	public final static int QR_ERROR_NO_CAMERA_PERMITION = 3;

	//浏览器顶端二维码
	public final static int REQUEST_CODE_JS_QR_CALL = 1;
	//url跳转二维码
	public final static int REQUEST_CODE_URL_QR_CALL = 2;

	/**
	 * 本地缓存配置信息需要用到的变量
	 */
	public final static String USER_DATA_CACHE = "user_data_cache";
	public final static String USER_DATA_DOMAIN = "user_data_train_url";//当前服务域名
	public final static String USER_DATA_DEFAULT_PAGE= "user_data_default_page"; // 默认地址
	public final static String USER_DATA_MAIN_DOMAIN = "user_data_main_train_url"; // 主频道地址
	public final static String USER_DATA_FILE_DOMAIN = "user_data_train_file_url"; // 文件地址
	public final static String USER_DATA_UPLOAD_FILE_DOMAIN = "user_data_train_upload_file_url"; // 文件服务器地址
	public final static String USER_DATA_MOBILE_DOMAIN = "user_data_mobile_url"; // 移动客户端资源地址
	public final static String USER_DATA_DEBUG ="user_data_debug";
	public final static String USER_DATA_PLAT_TYPE="USER_DATA_PLAT_TYPE"; // 主业务平台
	public final static String USER_DATA_REAL_NAME="USER_DATA_REAL_NAME"; //用户姓名
	public final static String USER_DATA_USER_NAME="USER_DATA_USER_NAME"; //用户账号
	public final static String USER_DATA_AGENCY_ID="agency_id"; //机构ID
	public final static String GE_TUI_CLIENT_ID="ge_tui_client_id";
	public final static String LOG_URL="log_url";
	public final static String LOG_SWITCH="log_switch";
	public final static String SERVER_TEST = "server_test";

	/**
	 * 2*1024*1024 evaluates to 2,097,152; it is computed in int arithmetic and then widened to
	 * long, which is fine because it is far below Integer.MAX_VALUE.
	 */
	public final static long LOG_MAX_LENGTH=2*1024*1024;

	public final static String GE_TUI_NOTIFY_ID_REMOVE="ge_tui_notify_id_remove";
	public final static String MOBILE_DOMAIN = "mobile_domain";

	/**
	 * 本地通知id
	 */
	public final static String NOTIFY_WELCOME_REMOVE = "welcome_remove";
	/**
	 * This shares the value 3 with QR_ERROR_NO_CAMERA_PERMITION, but QrScanUtil compares that
	 * constant against a result code, not a request code, so the two are never compared with each
	 * other.
	 */
	public final static int REQUEST_CODE_NOTIFY = 3;

	public final static String NOTIFY_URL= "notify_url";
	public final static String NOTICE_URL= "notice_url";
}
