/*
 * Resolves the navigation settings for a relative page URL from two maps. The local map is filled
 * once by the Nav*Util helpers, and the server map is built from the "nav" array of a JSON config.
 * initNav builds both lazily under the class lock; with no config it creates the server map empty
 * and fills it on a background task from TaskUtil.getServerConfig(). getNavBean prefers a server
 * entry and falls back to the local one, so the server config can override any built-in page.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.util.TaskUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavUtil {

	private static Map<String, NavBean> navBeanLocalMap = null;
	private static volatile Map<String, NavBean> navBeanServerMap = null;

	public synchronized static void initNav(JSONObject config) {
		if (navBeanLocalMap == null) {
			initNavBeanLocalMap();
		}
		if (navBeanServerMap == null) {
			// The map exists before it is filled, so lookups during a scheduled fill find it
			// non-null and fall back to local entries for URLs not yet loaded; the synchronized
			// wrapper covers the background writer.
			navBeanServerMap = Collections.synchronizedMap(new HashMap<String, NavBean>());
			if (config == null) {
				ThreadUtils.schedule(new Runnable() {
					@Override
					public void run() {
						NavUtil.initNavBeanServerMap(TaskUtil.getServerConfig());
					}
				});
			} else {
				initNavBeanServerMap(config);
			}
		}
	}

	/**
	 * Helpers run in this order, and later puts replace earlier ones on equal paths, so moving a
	 * call can change which bean a shared URL gets.
	 */
	private static void initNavBeanLocalMap() {
		navBeanLocalMap = new HashMap<String, NavBean>();
		// 我的课程
		NavMyCourseUtil.initMyCourse(navBeanLocalMap);

		// 选课中心
		NavCourseCenterUtil.initCourseCenter(navBeanLocalMap);

		// 系统模块
		NavMyCenterUtil.initSystem(navBeanLocalMap);

		// 个人中心
		NavMyCenterUtil.initMyCenter(navBeanLocalMap);

		// 老师上课状态
		NavMyCenterUtil.initTeaClassInfo(navBeanLocalMap);

		// 练习册 - 学生
		NavExerUtil.initStudent(navBeanLocalMap);

		// 练习册- 老师
		NavExerUtil.initTeacher(navBeanLocalMap);

		// 登陆
		NavLoginUtil.initLogin(navBeanLocalMap);

		// 消息中心
		NavNoticeUtil.initNotice(navBeanLocalMap);

		// 支付
		NavPayUtil.initPay(navBeanLocalMap);

		// 其它
		NavBean navBean = new NavBean();
		navBean.setActivityType(1);
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Browser.getValue());
		navBeanLocalMap.put("/clientDown.htm", navBean);
		navBeanLocalMap.put("/appBrowserNotice.htm", navBean);
		navBeanLocalMap.put("/appUpdateOperate.htm", navBean);
		navBeanLocalMap.put("/loadNetstudyApk.htm", navBean);

		NavBean titleBean = new NavBean();
		titleBean.setActivityType(1);
		titleBean.setNavStyle(NavStyleEnum.White);
		titleBean.setNavType(NavTypeOption.Title.getValue());
		titleBean.setNavTitle("升级公告");
		navBeanLocalMap.put("/appUpdateNotice.htm", titleBean);
		navBeanLocalMap.put("/android7Update.htm", titleBean);

	}

	private static void initNavBeanServerMap(JSONObject config) {
		try {
			JSONArray array = config.optJSONArray("nav");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject beanJson = array.getJSONObject(i);
					if (beanJson != null) {
						NavBean navBean = new NavBean();
						// A missing pageType yields 0 from optInt, giving activity type 0; the
						// other fields are set only when present and non-null, and navTitle and
						// backUrl are not read.
						navBean.setActivityType(beanJson.optInt("pageType"));
						if (!beanJson.isNull("tabIndex")) {
							navBean.setTabIndex(TabIndexEnum.getValue(beanJson.optInt("tabIndex")));
						}
						if (!beanJson.isNull("navStyle")) {
							navBean.setNavStyle(NavStyleEnum.getValue(beanJson.optInt("navStyle")));
						}
						if (!beanJson.isNull("navType")) {
							navBean.setNavType(beanJson.optInt("navType"));
						}
						if (!beanJson.isNull("linkName")) {
							navBean.setLinkName(beanJson.optString("linkName"));
						}
						if (!beanJson.isNull("linkUrl")) {
							navBean.setLinkUrl(beanJson.optString("linkUrl"));
						}
						navBeanServerMap.put(beanJson.optString("url"), navBean);
					}
				}
			}
		} catch (JSONException e) {
			// Clearing the map discards entries already added and makes the next getNavBean call
			// initNav again, which retries the load.
			navBeanServerMap = null;
			LogUtil.error(e, NavUtil.class);
		}

	}

	public static NavBean getNavBean(String relativeUrl) {
		if (navBeanLocalMap == null || navBeanServerMap == null) {
			initNav(null);
		}
		NavBean navBean = null;
		// The field is read into a local because the error path can null it between the check and
		// the get.
		Map<String, NavBean> serverMap = navBeanServerMap;
		if (serverMap != null) {
			navBean = serverMap.get(relativeUrl);
		}
		if (navBean == null) {
			navBean = navBeanLocalMap.get(relativeUrl);
		}
		return navBean;
	}

}
