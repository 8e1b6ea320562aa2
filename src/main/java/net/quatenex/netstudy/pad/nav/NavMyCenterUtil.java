/*
 * Registers the header and routing settings for the personal-center, teacher class-report and
 * system/account pages in a shared map keyed by page path. Each static method builds a fresh
 * NavBean per page and sets a style, a navType made by OR-ing NavTypeOption bit values, a title,
 * and optional right-side links or back target, then stores the bean with put. Because put
 * replaces any earlier value, the order in which the methods run decides which bean a repeated
 * path keeps. PadNavUtil runs initSystem, then initMyCenter, then initTeaClassInfo.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.pad.business.personal.setting.SettingActivity;

public class NavMyCenterUtil {

	/**
	 * Adds the personal-center tab root plus the order, coupon and class-exercise pages; the map
	 * passed in must be non-null and accept puts.
	 */
	public static void initMyCenter(Map<String, NavBean> NavBeanMap) {
		NavBean NavBean = new NavBean();

		// The root index bean gets no style or navType; it carries the tab index and the center
		// activity, which is read from the context when this method runs, not when the page opens.
		NavBean.setTabIndex(TabIndexEnum.Pad_MyCenter);
		NavBean.setActivity(ContextUtil.getContext().getCenterActivity());
		NavBeanMap.put("/app/index.htm", NavBean);

		// 我的订单
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		// Flags combine by bitwise OR, so each page enables only the options listed. For example,
		// the order list has back, title, reload, back-to-center and login-required, while the
		// order detail below drops reload and back-to-center.
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_CanReload.getValue() | NavTypeOption.Phone_BackCenter.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("我的订单");
		NavBeanMap.put("/app/order/order.htm", NavBean);
		//订单详情
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("订单详情");
		NavBeanMap.put("/app/order/orderDetail.htm", NavBean);

		// 优惠券
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_CanReload.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("优惠券");
		// backUrl is given a page path here, the center index, whereas several beans in initSystem
		// put a script call in the same field.
		NavBean.setBackUrl("/app/index.htm");
		NavBeanMap.put("/app/coupon/student/coupon.htm", NavBean);
		
		//老师版 班级作业情况
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | 
				NavTypeOption.Phone_Title.getValue() |
				NavTypeOption.Phone_NeedLogin.getValue() |		
				NavTypeOption.Phone_CanReload.getValue());
		NavBean.setNavTitle("班级作业情况");
		// initTeaClassInfo stores a bean under this same path with the same flags and title, and
		// in PadNavUtil it runs later, so its bean replaces this one; a change made only here is
		// lost.
		NavBeanMap.put("/app/exer/teacher/classExerStatus.htm", NavBean);
		
	}

	/**
	 * Adds the teacher pages for class attendance and exercise reports; every bean here is white
	 * with back, login-required and reload flags, and all but one also show a title.
	 */
	public static void initTeaClassInfo(Map<String, NavBean> NavBeanMap) {
		NavBean NavBean = null;

		// 上课情况
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_CanReload.getValue());
		NavBean.setNavTitle("上课情况");
		NavBeanMap.put("/app/teacher/teaClassListen.htm", NavBean);

		// 当前上课情况
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_CanReload.getValue());
		NavBean.setNavTitle("当前上课情况");
		NavBeanMap.put("/app/teacher/currentClassListenStatus.htm", NavBean);

		// 上课情况详情
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_CanReload.getValue());
		// Unlike its neighbours, this bean and the statistics bean below get no setNavTitle call.
		NavBeanMap.put("/app/teacher/classListenStatusDetail.htm", NavBean);

		// 上课情况统计
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_CanReload.getValue());
		NavBeanMap.put("/app/teacher/teaClassListenStat.htm", NavBean);

		// 班级听课情况
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		// Phone_Tabbar takes the place of Phone_Title on this page, and setTabNames supplies its
		// two tab labels.
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Tabbar.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_CanReload.getValue());
		NavBean.setTabNames(new String[] { "按课次", "按课程" });
		// One bean object is stored under both the by-course and by-sequence paths, so both pages
		// share the two-tab header and any later change to the bean affects both entries.
		NavBeanMap.put("/app/teacher/classListenStatByCourse.htm", NavBean);
		NavBeanMap.put("/app/teacher/classListenStatBySeq.htm", NavBean);

		// 班级作业情况
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_CanReload.getValue());
		NavBean.setNavTitle("班级作业情况");
		// This put comes after initMyCenter's put for the same path when PadNavUtil runs, so this
		// is the bean that remains in the map.
		NavBeanMap.put("/app/exer/teacher/classExerStatus.htm", NavBean);
		
		//班级作业详情
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_CanReload.getValue());
		NavBean.setNavTitle("详情");
		NavBeanMap.put("/app/exer/teacher/classExerStatusDetails.htm", NavBean);
		

	}

	/**
	 * Adds the settings, login user selection, account and profile pages; the settings entry is
	 * the only one here that names a native activity.
	 */
	public static void initSystem(Map<String, NavBean> NavBeanMap) {
		NavBean NavBean = null;

		NavBean = new NavBean();
		// Settings is routed to SettingActivity rather than given header flags; the animation type
		// value is passed to the bean as it is.
		NavBean.setActivity(SettingActivity.class);
		NavBean.setAnimType(1);
		NavBeanMap.put("/app/setting.htm", NavBean);

		//登录选择用户
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		NavBean.setNavTitle("选择用户");
		// The three account-list paths share this single bean object, so they show the same title
		// and flags.
		NavBeanMap.put("/app/phone-listPhone.htm", NavBean);
		NavBeanMap.put("/app/qq-list.htm", NavBean);
		NavBeanMap.put("/app/login-list.htm", NavBean);
		
		//修改密码
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("修改密码");
		NavBeanMap.put("/app/student/pwd.htm", NavBean);

		//绑定手机号
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		// Phone_LoadHtmlTemplate is set on just this page and the about page in this file.
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_LoadHtmlTemplate.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("绑定手机号");
		NavBeanMap.put("/app/student/settingPhone.htm", NavBean);
		
		//关于
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_LoadHtmlTemplate.getValue());
		NavBean.setNavTitle("关于");
		NavBeanMap.put("/app/about.htm", NavBean);

		//了解课后
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		NavBean.setNavTitle("课后网");
		NavBeanMap.put("/app/understandingKehou.htm", NavBean);

		//意见反馈
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("意见反馈");
		// linkName and linkUrl are parallel arrays: index 0 of one pairs with index 0 of the
		// other, here linking the entry to the page's submit script.
		NavBean.setLinkName(new String[] {"" });
		NavBean.setLinkUrl(new String[] {"window.UserSuggestion.submit()" });
		NavBeanMap.put("/app/user/userSuggestion.htm", NavBean);
		
		//选择角色
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("选择角色");
		NavBeanMap.put("/app/role.htm", NavBean);

		//学生个人信息
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());
		NavBean.setNavTitle("学生个人信息");
		NavBean.setLinkName(new String[] { "保存"});
		NavBean.setLinkUrl(new String[] { "window.updateStuInfo.saveBaseInfo()"});
		// backUrl holds a script call here instead of a path, tying the back action to the page's
		// refreshUser function.
		NavBean.setBackUrl("window.updateStuInfo.refreshUser()");
		NavBeanMap.put("/app/student/updateUserInfo.htm", NavBean);
		
		//老师个人信息
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("老师个人信息");
		// The teacher page sets a back script like the student page but has no Phone_Link flag and
		// no link arrays, so no save link is configured.
		NavBean.setBackUrl("window.updateTeaInfo.refreshUser()");
		NavBeanMap.put("/app/teacher/updateUserInfo.htm", NavBean);
		
		//编辑简介
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());
		NavBean.setNavTitle("编辑简介");
		NavBean.setLinkName(new String[] { "保存"});
		NavBean.setLinkUrl(new String[] { "window.editIntro()" });
		NavBeanMap.put("/app/teacher/editIntro.htm", NavBean);
	}

}
