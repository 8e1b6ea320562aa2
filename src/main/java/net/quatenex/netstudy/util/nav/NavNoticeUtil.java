/*
 * Registers the message-center pages into the shared URL-keyed map as type 1 pages with a white
 * bar and the Notice option. When Util.isPad() is true, four of those paths are then replaced by a
 * single tab bean that opens the MyNotice tab of CenterActivity. The replacement relies on Map.put
 * overwriting the existing value, so the pad block has to stay after the page entries.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Map;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;

public class NavNoticeUtil {

	public static void initNotice(Map<String, NavBean> navBeanLocalMap) {
		// 消息中心
		NavBean noticeBean = new NavBean();
		noticeBean.setActivityType(1);
		noticeBean.setNavStyle(NavStyleEnum.White);
		noticeBean.setNavType(
				NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue() | NavTypeOption.NeedLogin.getValue());
		noticeBean.setNavTitle("消息中心");
		navBeanLocalMap.put("/notice/index.htm", noticeBean);

		NavBean agencyBean = new NavBean();
		agencyBean.setActivityType(1);
		agencyBean.setNavStyle(NavStyleEnum.White);
		// The agency list, agency detail and system pages omit NeedLogin, while the index and
		// course pages include it.
		agencyBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue());
		agencyBean.setNavTitle("机构公告");
		navBeanLocalMap.put("/notice/agency.htm", agencyBean);

		NavBean agencyDetailBean = new NavBean();
		agencyDetailBean.setActivityType(1);
		agencyDetailBean.setNavStyle(NavStyleEnum.White);
		agencyDetailBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue());
		agencyDetailBean.setNavTitle("公告详情");
		navBeanLocalMap.put("/notice/agency-detail.htm", agencyDetailBean);

		NavBean systemBean = new NavBean();
		systemBean.setActivityType(1);
		systemBean.setNavStyle(NavStyleEnum.White);
		systemBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue());
		systemBean.setNavTitle("系统通知");
		navBeanLocalMap.put("/notice/system.htm", systemBean);

		NavBean courseBean = new NavBean();
		courseBean.setActivityType(1);
		courseBean.setNavStyle(NavStyleEnum.White);
		courseBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue()
				| NavTypeOption.CanReload.getValue() | NavTypeOption.NeedLogin.getValue());
		courseBean.setNavTitle("课程消息");
		navBeanLocalMap.put("/notice/course.htm", courseBean);

		// On a pad the four listed paths map to padBean, but "/notice/agency-detail.htm" is not
		// replaced and still maps to agencyDetailBean.
		if (Util.isPad()) {
			NavBean padBean = new NavBean();
			padBean.setActivityType(0);
			// padBean sets no nav type, so the NeedLogin flag the index and course pages carried
			// is not on the replacing entry.
			padBean.setTabIndex(TabIndexEnum.MyNotice);
			padBean.setActivity(CenterActivity.class);
			navBeanLocalMap.put("/notice/index.htm", padBean);
			navBeanLocalMap.put("/notice/agency.htm", padBean);
			navBeanLocalMap.put("/notice/system.htm", padBean);
			navBeanLocalMap.put("/notice/course.htm", padBean);
		}

	}

}
