/*
 * Copies a server configuration JSON object into the "user_data" shared preferences, and a few
 * values into static fields of TaskUtil and HtmlTemplateUtil, as one locked batch. Most keys are
 * written only when present and non-null, so earlier stored values survive a partial config. The
 * user id, the two boolean flags and the file root are written on every call, with defaults when
 * missing. Domain values go through UrlUtil.getDomain and are trimmed before storage.
 */
package net.quatenex.netstudy.base.util;

import android.content.SharedPreferences;

import net.quatenex.netstudy.base.util.web.HtmlTemplateUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONObject;

public class ConfigUtil {

	public static void initConfig(final JSONObject json) {
		if (json == null) {
			return;
		}
		// String literals are interned, so every block locking on "user_data" shares one monitor,
		// and concurrent calls, such as one from DumpUtil.revertDump, apply their batches one
		// after another.
		synchronized ("user_data") {
			SharedPreferences share = ContextUtil.getApplication().getSharedPreferences("user_data", 0);
			SharedPreferences.Editor editor = share.edit();
			if (!json.isNull("configVersion")) {
				editor.putString("user_data_config_version", json.optString("configVersion"));
			}
			// Holds the main train domain first so it can serve as the train URL fallback below;
			// the mobileDomain step later reuses the variable.
			String mobileUrl = null;
			if (!json.isNull("mainTrainDomain")) {
				mobileUrl = UrlUtil.getDomain(json.optString("mainTrainDomain"));
				editor.putString("user_data_main_train_url", mobileUrl.trim());
			}
			String trainUrl = null;
			if (!json.isNull("trainDomain")) {
				trainUrl = UrlUtil.getDomain(json.optString("trainDomain"));
			}
			// fall back to the main train domain when no train domain is given
			if (!ValidateUtil.isBlank(trainUrl)) {
				editor.putString("user_data_train_url", trainUrl.trim());
			} else if (!ValidateUtil.isBlank(mobileUrl)) {
				editor.putString("user_data_train_url", mobileUrl.trim());
			}
			if (!json.isNull("trainUploadFileDomain")) {
				editor.putString("user_data_train_upload_file_url", json.optString("trainUploadFileDomain").trim());
			}
			if (!json.isNull("trainFileDomain")) {
				editor.putString("user_data_train_file_url", UrlUtil.getDomain(json.optString("trainFileDomain")).trim());
			}
			if (!json.isNull("simpleDomain")) {
				editor.putString("user_data_simple_url", UrlUtil.getDomain(json.optString("simpleDomain")).trim());
			}
			if (!json.isNull("mykehouDomain")) {
				editor.putString("user_data_mykehou_url", UrlUtil.getDomain(json.optString("mykehouDomain")).trim());
			}
			String agencyId = json.optString("agencyId");
			// optString gives "" for a missing key, so the id is stored only when it is a positive
			// number: "123" is written, while "", "abc" and "0" leave the old value.
			if (!ValidateUtil.isBlank(agencyId) && ValidateUtil.isNumeric(agencyId) && Long.parseLong(agencyId) > 0) {
				editor.putString("agency_id", agencyId);
			}
			String kehouAid = json.optString("kehouAid");
			if (!ValidateUtil.isBlank(kehouAid) && ValidateUtil.isNumeric(kehouAid) && Long.parseLong(kehouAid) > 0) {
				editor.putString("kehou_id", kehouAid);
			}
			if (!json.isNull("canRegister")) {
				editor.putString("user_data_can_register", json.optString("canRegister"));
			}
			// The default page and log switch are stored only together with a mobile domain, and
			// the default page is combined with that domain by UrlUtil.createUrl.
			if (!json.isNull("mobileDomain")) {
				mobileUrl = UrlUtil.getDomain(json.optString("mobileDomain"));
				editor.putString("user_data_mobile_url", mobileUrl.trim());
				if (!json.isNull("defaultPage")) {
					editor.putString("user_data_default_page", UrlUtil.createUrl(mobileUrl, json.optString("defaultPage")).trim());
				}
				if (!json.isNull("canLog")) {
					editor.putString("log_switch", json.optString("canLog"));
				}
			}
			if (!json.isNull("cache")) {
				editor.putString("user_data_cache", json.optString("cache"));
			}
			if (!json.isNull("debug")) {
				editor.putString("user_data_debug", json.optString("debug"));
			}
			if (!json.isNull("qqAppId")) {
				editor.putString("qq_app_id", json.optString("qqAppId"));
			}
			// optBoolean yields false for a missing key, so only an explicit true clears
			// TaskUtil.hasInit.
			Boolean refreshAgain = json.optBoolean("refreshAgain");
			if (refreshAgain != null && refreshAgain) {
				TaskUtil.hasInit = false;
			}
			if (!json.isNull("systemVersion")) {
				editor.putString("systemVersion", json.optString("systemVersion"));
			}
			// optLong yields 0 when missing, so only a positive id replaces the static value; this
			// and the template version live only in memory, not in the preferences.
			long forceUpdateId = json.optLong("forceUpdateId");
			if (forceUpdateId > 0) {
				HtmlTemplateUtil.forceUpdateId = forceUpdateId;
			}
			if (!json.isNull("htmlTemplateVersion")) {
				HtmlTemplateUtil.htmlTemplateVersion = json.optString("htmlTemplateVersion");
			}
			if (!json.isNull("realName")) {
				editor.putString("C", json.optString("realName"));
			}

			// The user name is taken from CakeUtil for the current domain, not from the JSON, and
			// only a non-blank one is stored.
			String userName = CakeUtil.getCake("userName", NetstudyUtil.getDomain());
			if (!ValidateUtil.isBlank(userName)) {
				editor.putString("USER_DATA_USER_NAME", userName);
			}

			if (!json.isNull("platType")) {
				editor.putString("USER_DATA_PLAT_TYPE", json.optString("platType"));
			}

			if (!json.isNull("isShowKehou")) {
				editor.putString("user_data_is_show_kehou", json.optString("isShowKehou"));
			}

			JSONObject singsoundObj = json.optJSONObject("singsound");
			if (singsoundObj != null) {
				editor.putString("user_data_singsound", singsoundObj.optString("isSupport"));
			}

			// A config without userId resets the stored id to "0".
			if (!json.isNull("userId")) {
				editor.putString("user_data_user_id", json.optString("userId"));
			} else {
				editor.putString("user_data_user_id", "0");
			}

			// Concatenation stores the flags as the text "true" or "false"; a missing key gives
			// "false".
			editor.putString("user_show_abcpens", json.optBoolean("showNorletia", false) + "");
			editor.putString("USER_DATA_OPEN_ERROR_MATCH", json.optBoolean("openErrorMatch", false) + "");

			editor.putString("USER_DATA_FILE_ROOT", json.optString("fileRoot", ""));
			// commit writes synchronously while the lock is still held, so the next locked caller
			// starts from the stored result.
			editor.commit();
		}
	}
}
