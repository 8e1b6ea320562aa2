/*
 * Registers navigation settings for the personal-center, teacher class-status and system pages
 * into a caller-supplied map keyed by relative page URL. NavUtil builds this map once and consults
 * it in getNavBean when no server entry exists. Each static method creates NavBean objects and
 * puts them under fixed paths, and a later put with the same path replaces the earlier bean, so
 * the order in which NavUtil calls these methods decides which bean a shared path gets. Activity
 * type 0 entries open a tab of CenterActivity, while type 1 entries describe a standalone page
 * with a white nav bar whose behaviour is a bitmask of NavTypeOption values.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Map;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;

public class NavMyCenterUtil {

	public static void initMyCenter(Map<String, NavBean> navBeanLocalMap) {
		// 个人中心
		NavBean navBean = new NavBean();
		// Type 0 uses only the tab index and activity class; no nav type, style or title is set,
		// so this entry carries no NavTypeOption flags such as NeedLogin.
		navBean.setActivityType(0);
		navBean.setTabIndex(TabIndexEnum.MyCenter);
		navBean.setActivity(CenterActivity.class);
		navBeanLocalMap.put("/student/index.htm", navBean);

		// 我的订单
		NavBean orderBean = new NavBean();
		orderBean.setActivityType(1);
		orderBean.setNavStyle(NavStyleEnum.White);
		// Options are combined with bitwise OR, so operand order is irrelevant and listing an
		// option twice changes nothing; the order list also carries CanReload and BackCenter,
		// which the detail page below drops entirely and the coupon page keeps only CanReload of.
		orderBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.CanReload.getValue()
				| NavTypeOption.BackCenter.getValue() | NavTypeOption.NeedLogin.getValue());
		orderBean.setNavTitle("我的订单");
		navBeanLocalMap.put("/student/order.htm", orderBean);

		NavBean orderDetailBean = new NavBean();
		orderDetailBean.setActivityType(1);
		orderDetailBean.setNavStyle(NavStyleEnum.White);
		orderDetailBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		orderDetailBean.setNavTitle("订单详情");
		navBeanLocalMap.put("/student/orderDetail.htm", orderDetailBean);

		NavBean couponBean = new NavBean();
		couponBean.setActivityType(1);
		couponBean.setNavStyle(NavStyleEnum.White);
		couponBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.CanReload.getValue()
				| NavTypeOption.NeedLogin.getValue());
		couponBean.setNavTitle("优惠券");
		navBeanLocalMap.put("/student/coupon.htm", couponBean);

	}

	/**
	 * 老师上课详情
	 * 
	 * @param navBeanLocalMap
	 */
	public static void initTeaClassInfo(Map<String, NavBean> navBeanLocalMap) {
		NavBean navBean = new NavBean();
		navBean.setActivityType(1);
		navBean.setNavStyle(NavStyleEnum.White);
		// All three class-status pages use the same Back, Title and NeedLogin mask, but as
		// separate bean instances, so a change meant for all of them has to be made in each.
		navBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		navBean.setNavTitle("上课情况");
		navBeanLocalMap.put("/teacher/teaClassListen.htm", navBean);

		NavBean statusNavBean = new NavBean();
		statusNavBean.setActivityType(1);
		statusNavBean.setNavStyle(NavStyleEnum.White);
		statusNavBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		statusNavBean.setNavTitle("当前上课情况");
		navBeanLocalMap.put("/teacher/currentClassListenStatus.htm", statusNavBean);

		NavBean statusDetailBean = new NavBean();
		statusDetailBean.setActivityType(1);
		statusDetailBean.setNavStyle(NavStyleEnum.White);
		// linkName and linkUrl go with the Link flag set below; linkUrl here holds a JavaScript
		// call on window.classListenStatusDetail rather than a page path.
		statusDetailBean.setLinkName("一键提醒");
		statusDetailBean.setLinkUrl("window.classListenStatusDetail.sendMsgAll()");
		statusDetailBean
				.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Link.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		navBeanLocalMap.put("/teacher/classListenStatusDetail.htm", statusDetailBean);

		NavBean listenStatBean = new NavBean();
		listenStatBean.setActivityType(1);
		listenStatBean.setNavStyle(NavStyleEnum.White);
		listenStatBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		navBeanLocalMap.put("/teacher/teaClassListenStat.htm", listenStatBean);

		NavBean statByCourseBean = new NavBean();
		statByCourseBean.setActivityType(1);
		statByCourseBean.setNavStyle(NavStyleEnum.White);
		// Tabbar takes the place of Title, and tabNames gives the tab labels in order, by session
		// first and by course second.
		statByCourseBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Tabbar.getValue() | NavTypeOption.NeedLogin.getValue());
		statByCourseBean.setTabNames(new String[] { "按课次", "按课程" });
		// One bean instance serves both the by-course and by-sequence URLs, so editing it after
		// registration changes both entries.
		navBeanLocalMap.put("/teacher/classListenStatByCourse.htm", statByCourseBean);
		navBeanLocalMap.put("/teacher/classListenStatBySeq.htm", statByCourseBean);

	}

	/**
	 * 系统模块
	 * 
	 * @param navBeanLocalMap
	 */
	public static void initSystem(Map<String, NavBean> navBeanLocalMap) {
		// 设置
		NavBean settingBean = new NavBean();
		settingBean.setActivityType(1);
		settingBean.setNavStyle(NavStyleEnum.White);
		// The setting and about pages use LoadHtmlTemplate without NeedLogin, whereas the
		// password, phone-binding and role pages add NeedLogin.
		settingBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.LoadHtmlTemplate.getValue());
		settingBean.setNavTitle("设置");
		navBeanLocalMap.put("/setting.htm", settingBean);

		// 修改密码
		NavBean pwdBean = new NavBean();
		pwdBean.setActivityType(1);
		pwdBean.setNavStyle(NavStyleEnum.White);
		pwdBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		pwdBean.setNavTitle("修改密码");
		navBeanLocalMap.put("/student/pwd.htm", pwdBean);

		// 绑定手机号
		NavBean settingPhoneBean = new NavBean();
		settingPhoneBean.setActivityType(1);
		settingPhoneBean.setNavStyle(NavStyleEnum.White);
		settingPhoneBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue()
				| NavTypeOption.LoadHtmlTemplate.getValue() | NavTypeOption.NeedLogin.getValue());
		settingPhoneBean.setNavTitle("绑定手机号");
		navBeanLocalMap.put("/student/settingPhone.htm", settingPhoneBean);

		// 关于
		NavBean aboutBean = new NavBean();
		aboutBean.setActivityType(1);
		aboutBean.setNavStyle(NavStyleEnum.White);
		aboutBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.LoadHtmlTemplate.getValue());
		aboutBean.setNavTitle("关于");
		navBeanLocalMap.put("/about.htm", aboutBean);

		// 选择角色
		NavBean roleBean = new NavBean();
		roleBean.setActivityType(1);
		roleBean.setNavStyle(NavStyleEnum.White);
		roleBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.LoadHtmlTemplate.getValue()
				| NavTypeOption.NeedLogin.getValue());
		roleBean.setNavTitle("选择角色");
		navBeanLocalMap.put("/role.htm", roleBean);

	}

}
