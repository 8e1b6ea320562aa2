/*
 * Keeps the current user's info JSON in memory and in a per-domain config entry, saves and reads
 * credentials as AES-encrypted JSON in an identity file, and opens the login and logout pages.
 * initAsy loads user info in the background, while login state and teacher role are read from
 * CakeUtil with a cookie fallback.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import net.quatenex.netstudy.base.db.config.ConfigDaoUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.push.PushUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
	
	/**
	 * Last loaded user info; while it is null, isTeacherAndStudent returns false, getPhone returns
	 * "" and getUserJson returns null.
	 */
	private static JSONObject userJson = null;

	public static void initAsy() {
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				boolean init = false;
				String result = null;
				// up to five attempts to fetch the user info from the server
				for (int i = 0; i < 5; i ++) {
					try {
						// The first reply that parses ends the loop via break; a failed request or
						// parse is logged and the next try starts at once.
						userJson = JsonUtil.parseJson(NetstudyHttpUtil.post(NetstudyUtil.getPage("/app/index.htm"), null, ContextUtil.getApplication()));
						init = true;
						break;
					} catch (Exception e) {
						LogUtil.error(e);
					}
				}
				// fall back to the locally cached user info
				if (userJson == null) {
					// Runs when no server reply was parsed; the cached entry is loaded into memory
					// but not saved back, since init runs only after a server reply.
					result = ConfigDaoUtil.getConfig("user_info" + "-" + NetstudyUtil.getDomain());
					try {
						userJson = JsonUtil.parseJson(result);
					} catch (JSONException e) {
						LogUtil.error(e);
					}
				}
				if (init) {
					init(userJson);
				}
			}
		});
	}

	/**
	 * The cache key is "user_info-" plus the current domain; a reply without isLogin true clears
	 * it, so the fallback in initAsy then finds an empty entry. json must not be null.
	 */
	public static void init(JSONObject json) {
		userJson = json;
		if (json.optBoolean("isLogin")) {
			ConfigDaoUtil.updateConfig("user_info" + "-" + NetstudyUtil.getDomain(), json.toString());
		} else {
			ConfigDaoUtil.updateConfig("user_info" + "-" + NetstudyUtil.getDomain(), "");
		}
	}

	/**
	 * Bridge for a web page: "save" stores the credentials from json and then calls callBack();
	 * "create" passes the decrypted saved credentials text as the callback's argument, and a null
	 * read gives callBack(null). Other types do nothing.
	 */
	public static void login(WebView webView, String type, String json, String callBack) {
		if ("save".equals(type)) {
			if (!ValidateUtil.isBlank(json)) {
				try {
					JSONObject jsonObject = JsonUtil.parseJson(json);
					if (jsonObject != null) {
						saveUserNameAndPwd(jsonObject.optString("userName"),
						jsonObject.optString("password"));
					}
				} catch (JSONException e) {
					LogUtil.error(e);
				}
			}
			WebViewUtil.runJavascript(webView, callBack + "()");
		} else if ("create".equals(type)) {
			String userNameAndPasswordJson = null;
			try {
				// The /diamond file is tried first, then /file; getUserNameAndPwd reads in the
				// same order.
				userNameAndPasswordJson = FileUtil.readFileByLines("/diamond/identity.data");
				if (ValidateUtil.isBlank(userNameAndPasswordJson)) {
					userNameAndPasswordJson = FileUtil.readFileByLines("/file/identity.data");
				}
				if (!ValidateUtil.isBlank(userNameAndPasswordJson)) {
					userNameAndPasswordJson = AESUtils.decrypt("<AES_KEY>", userNameAndPasswordJson);
				}
			} catch (Exception e) {
				LogUtil.error(e);
			}
			WebViewUtil.runJavascript(webView, callBack + "(" + userNameAndPasswordJson + ")");
		}
	}

	public static void saveUserNameAndPwd(String userName, String password) {
		// The task restart happens before the blank check, so it runs even when no credentials get
		// saved.
		TaskUtil.hasInit = false;
		TaskUtil.startAync(ContextUtil.getApplication(), true);
        if (ValidateUtil.isBlank(userName)) {
        	return;
        }
        try {
        	JSONObject object = new JSONObject();
        	object.put("userName", userName);
        	object.put("password", password);
        	// New credentials always go to the /diamond file, which both readers try first.
        	FileUtil.saveFile(AESUtils.encrypt("<AES_KEY>", object.toString()), "/diamond/identity.data");
        } catch (Exception e) {
        	LogUtil.error(e);
        }
	}
	
	public static JSONObject getUserNameAndPwd() {
		try {
			String userNameAndPasswordJson = FileUtil.readFileByLines("/diamond/identity.data");
			if (ValidateUtil.isBlank(userNameAndPasswordJson)) {
				userNameAndPasswordJson = FileUtil.readFileByLines("/file/identity.data");
			}
			if (!ValidateUtil.isBlank(userNameAndPasswordJson)) {
				return JsonUtil.parseJson(AESUtils.decrypt("<AES_KEY>", userNameAndPasswordJson));
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return null;
	}

	public static void logout(Activity context) {
		ConfigDaoUtil.updateConfig("user_info" + "-" + NetstudyUtil.getDomain(), "");
		String logoutPath = "/app/logout.htm?deviceId=" + PushUtil.getDeviceId();
		NavBean nav = NavUtil.getNavBean("/app/logout.htm");
		// teacherLoginout is set only for teachers, while loginout and the reset user id are set
		// on every logout.
		if (isTeacher(context)) {
			DataUtil.setData("teacherLoginout", "true");
		}
		DataUtil.setData("loginout", "true");
		DataUtil.setData("user_data_user_id", "0");
		PageUtil.startActivity(context, nav, NetstudyUtil.getPage(logoutPath), null);
	}

	public static void login(Activity context) {
		NavBean nav = NavUtil.getNavBean("/app/login.htm");
		PageUtil.startActivity(context, nav, NetstudyUtil.getPage("/app/login.htm?src=logout"), null);
	}

	public static boolean isLogin(Context context) {
		String isLogin = CakeUtil.getCake("isLogin", NetstudyUtil.getDomain());
		if (ValidateUtil.isBlank(isLogin)) {
			isLogin = CookieUtil.getCookie("isLogin", NetstudyUtil.getDomain(), context);
		}
		// Only the value "1" counts; a blank cake falls back to the cookie, and any other value,
		// including a missing one, gives false.
		return "1".equals(isLogin);
	}

	public static boolean isTeacher(Context context) {
		String userType = CakeUtil.getCake("userType", NetstudyUtil.getDomain());
		if (ValidateUtil.isBlank(userType)) {
			userType = CookieUtil.getCookie("userType", NetstudyUtil.getDomain(), context);
		}
		return "1".equals(userType);
	}
	
	public static boolean isTeacherAndStudent(Context context) {
		if (userJson != null) {
			JSONObject user = userJson.optJSONObject("user");
			if (user != null) {
				// Only a user object whose type is "2" counts.
				return "2".equals(user.optString("type"));
			}
		}
		return false;
	}
	
	public static String getPhone() {
		if (userJson != null) {
			JSONObject user = userJson.optJSONObject("user");
			if (user != null) {
				return user.optString("mainPhone");
			}
		}
		return "";
	}
	
	public static JSONObject getUserJson() {
		return userJson;
	}

	/**
	 * Returns at once when not logged in; the request runs on a background thread and its failure
	 * is only logged.
	 */
	public static void loginLog() {
		if (!isLogin(ContextUtil.getApplication())) {
			return;
		}
		ThreadUtils.schedule(new Runnable(){
			@Override
			public void run() {
				try {
					NetstudyHttpUtil.getString(NetstudyUtil.getPage("/loginLog.htm"), ContextUtil.getApplication(), true);
				} catch (Exception e) {
					LogUtil.error(e.getMessage());
				}
			}
		});
	}
	
	public static String getUserName() {
		return CakeUtil.getCake("userName", NetstudyUtil.getDomain());
	}
}
