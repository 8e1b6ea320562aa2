/*
 * Keeps two URL-keyed tables of NavBean settings and answers getNavBean lookups from them. The
 * local table is built synchronously from the registered platform subclass plus the shared
 * Nav*Util helpers. The server table is created empty at once and filled later by a background
 * fetch of /config/initNav.htm. register must run before the first initNav or getNavBean, because
 * building the local table calls doInit on phoneNav or padNav. A server entry for a URL wins over
 * a local one.
 */
package net.quatenex.netstudy.base.nav.util;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NavUtil {

	private static NavUtil phoneNav;

	private static NavUtil padNav;

	/**
	 * Both instances are stored, but only the one that matches UiUtil.isPad() has its doInit
	 * called.
	 */
	public static void register(NavUtil phone, NavUtil pad) {
		phoneNav = phone;
		padNav = pad;
	}

	private static Map<String, NavBean> navBeanLocalMap;
	private static Map<String, NavBean> navBeanServerMap;

	public static synchronized void initNav() {
		if (navBeanLocalMap == null) {
			initNavBeanLocalMap();
		}
		// The empty map is assigned before the task is scheduled. Lookups made in the meantime
		// miss on it and fall back to the local table, and a second initNav call does not schedule
		// another fetch.
		if (navBeanServerMap == null) {
			navBeanServerMap = new HashMap<String, NavBean>();
			ThreadUtils.schedule(new Runnable() {

				@Override
				public void run() {
					// Exceptions from the fetch are swallowed here. A JSONException during parsing
					// instead sets the server map to null, so the next getNavBean calls initNav
					// again and refetches.
					try {
						JSONObject json = NetstudyHttpUtil.getJson(
								NetstudyUtil.getPage("/config/initNav.htm"),
								ContextUtil.getApplication());
						initNavBeanServerMap(json);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	private static void initNavBeanLocalMap() {
		navBeanLocalMap = new HashMap<String, NavBean>();
		if (UiUtil.isPad()) {
			// The platform entries go in first. The helper calls below, then the browser and title
			// beans, overwrite any entry for the same URL.
			padNav.doInit(navBeanLocalMap);
		} else {
			phoneNav.doInit(navBeanLocalMap);
		}

		NavLoginUtil.initLogin(navBeanLocalMap);

		NavSimpleUtil.initSimple(navBeanLocalMap);

		NavWebUtil.initWeb(navBeanLocalMap);

		NavBean browserBean = new NavBean();
		browserBean.setNavStyle(NavStyleEnum.White);
		// Phone_Browser is 1 << 10 = 1024.
		browserBean.setNavType(NavTypeOption.Phone_Browser.getValue());
		navBeanLocalMap.put("/clientDown.htm", browserBean);
		navBeanLocalMap.put("/appBrowserNotice.htm", browserBean);
		navBeanLocalMap.put("/appUpdateOperate.htm", browserBean);
		navBeanLocalMap.put("/loadNetstudyApk.htm", browserBean);

		NavBean titleBean = new NavBean();
		titleBean.setNavStyle(NavStyleEnum.White);
		titleBean.setNavType(NavTypeOption.Phone_Title.getValue());
		titleBean.setNavTitle("升级公告");
		navBeanLocalMap.put("/appUpdateNotice.htm", titleBean);
		navBeanLocalMap.put("/android7Update.htm", titleBean);
	}

	private static void initNavBeanServerMap(JSONObject json) {
		try {
			JSONArray navArr = json.optJSONArray("nav");
			// A missing or empty nav array leaves the map empty.
			if (navArr != null && navArr.length() > 0) {
				for (int i = 0; i < navArr.length(); i++) {
					JSONObject o = navArr.getJSONObject(i);
					if (o != null) {
						NavBean nav = new NavBean();
						// Each field is set only when its key is present and non-null, so unset
						// fields keep their defaults.
						if (!o.isNull("tabIndex")) {
							nav.setTabIndex(TabIndexEnum.getValue(o.optInt("tabIndex")));
						}

						if (!o.isNull("navStyle")) {
							nav.setNavStyle(NavStyleEnum.getValue(o.optInt("navStyle")));
						}

						if (!o.isNull("navType")) {
							nav.setNavType(o.optLong("navType"));
						}

						if (!o.isNull("linkName")) {
							nav.setLinkName(toStringArray(o.optJSONArray("linkName")));
						}

						if (!o.isNull("linkUrl")) {
							nav.setLinkUrl(toStringArray(o.optJSONArray("linkUrl")));
						}

						// optString returns an empty string when url is absent, so such an entry
						// is stored under the empty key. A repeated url replaces the earlier
						// entry.
						navBeanServerMap.put(o.optString("url"), nav);
					}
				}
			}
		} catch (JSONException e) {
			navBeanServerMap = null;
			LogUtil.error(e);
		}
	}

	private static String[] toStringArray(JSONArray arr) {
		// Null input gives null. Otherwise each element becomes its optString value at the same
		// index.
		if (arr == null) {
			return null;
		}
		String[] result = new String[arr.length()];
		for (int i = 0; i < arr.length(); i++) {
			result[i] = arr.optString(i);
		}
		return result;
	}

	public static void putNavBean(String url, NavBean nav) {
		// The entry is dropped silently if the local table has not been built yet.
		if (navBeanLocalMap != null) {
			navBeanLocalMap.put(url, nav);
		}
	}

	public static NavBean getNavBean(String url) {
		// If either table is missing, initialisation runs. Afterwards the server table exists but
		// may still be empty.
		if (navBeanLocalMap == null || navBeanServerMap == null) {
			// 初始化本地和服务器数据
			initNav();
		}
		NavBean nav = null;
		if (navBeanServerMap != null) {
			nav = navBeanServerMap.get(url);
		}
		if (nav == null) {
			nav = navBeanLocalMap.get(url);
		}
		return nav;
	}

	/**
	 * The subclass fills the map with its own platform's page settings.
	 */
	public abstract void doInit(Map<String, NavBean> map);
}
