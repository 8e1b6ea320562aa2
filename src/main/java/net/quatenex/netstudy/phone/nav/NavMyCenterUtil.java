/*
 * Three independent registration methods fill the supplied route map: one for the personal centre,
 * one for the teacher class pages and one for the settings pages. Each entry is a NavBean whose
 * header options are a bitwise OR of NavTypeOption values, so option order does not matter and
 * repeating an option changes nothing. Map.put replaces the value for a duplicate key, and
 * initMyCenter and initTeaClassInfo both register /app/exer/teacher/classExerStatus.htm, so
 * whichever runs last owns that entry. A few beans are stored under several paths and are
 * therefore one shared object.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.phone.business.personal.setting.SettingActivity;

public class NavMyCenterUtil {

	public static void initMyCenter(Map<String, NavBean> navs) {
		// 个人中心 首页
		NavBean bean = new NavBean();
		bean.setTabIndex(TabIndexEnum.Phone_MyCenter);
		// The center activity is looked up when this method runs, so ContextUtil's context must be
		// available before initMyCenter is called. The find landing page relies on the same
		// lookup.
		bean.setActivity(ContextUtil.getContext().getCenterActivity());
		navs.put("/app/index.htm", bean);

		// phone我的订单
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_CanReload.getValue()
				| NavTypeOption.Phone_BackCenter.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("我的订单");
		navs.put("/app/order/order.htm", bean);

		// 订单详情
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("订单详情");
		navs.put("/app/order/orderDetail.htm", bean);

		// 优惠券
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_CanReload.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("优惠券");
		// The back target is a plain page path, the personal centre home registered above, rather
		// than the script expression that other pages use.
		bean.setBackUrl("/app/index.htm");
		navs.put("/app/coupon/student/coupon.htm", bean);
		
		// 班级作业情况
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		bean.setNavTitle("班级作业情况");
		// This uses the same key and the same settings as the matching entry in initTeaClassInfo,
		// and the later put replaces the earlier bean.
		navs.put("/app/exer/teacher/classExerStatus.htm",bean);
	}

	public static void initTeaClassInfo(Map<String, NavBean> navs) {
		// 上课情况
		NavBean bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		bean.setNavTitle("上课情况");
		navs.put("/app/teacher/teaClassListen.htm", bean);

		// 当前上课情况
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		bean.setNavTitle("当前上课情况");
		navs.put("/app/teacher/currentClassListenStatus.htm", bean);

		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		// No title is set for this page or the next one, unlike the other class-listening pages.
		navs.put("/app/teacher/classListenStatusDetail.htm", bean);

		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		navs.put("/app/teacher/teaClassListenStat.htm", bean);
		
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		// Tabbar takes the place of Title here, and the two tab names below are the only tab
		// labels set in this file.
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Tabbar.getValue()
				|NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		bean.setTabNames(new String[]{"按课次","按课程"});
		// One bean object is registered under both the by-course and the by-sequence paths. Any
		// later change made to it through either key therefore also shows under the other key.
		navs.put("/app/teacher/classListenStatByCourse.htm", bean);
		navs.put("/app/teacher/classListenStatBySeq.htm", bean);
		
		// 老师班级作业情况
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		bean.setNavTitle("班级作业情况");
		// This duplicates the initMyCenter registration for this path with identical settings.
		// Keep the two in step, because the call order decides which bean survives.
		navs.put("/app/exer/teacher/classExerStatus.htm",bean);
		
		// 老师班级作业情况(某班级)
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_CanReload.getValue());
		bean.setNavTitle("详情");
		navs.put("/app/exer/teacher/classExerStatusDetails.htm",bean);

	}

	public static void initSystem(Map<String, NavBean> navs) {

		// 设置
		NavBean bean = new NavBean();
		bean.setActivity(SettingActivity.class);
		// The settings page names a dedicated activity and sets no header options, so its bean
		// carries only the activity class.
		navs.put("/app/setting.htm", bean);

		// 选择用户
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue());
		bean.setNavTitle("选择用户");
		// The three user-picker paths share one bean, so they all show the same header and title,
		// and none of them requires login.
		navs.put("/app/phone-listPhone.htm", bean);
		navs.put("/app/qq-list.htm", bean);
		navs.put("/app/login-list.htm", bean);

		// 修改密码
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("修改密码");
		navs.put("/app/student/pwd.htm", bean);

		// 绑定手机号
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		// LoadHtmlTemplate is set only on this page and the about page, and of these two only the
		// phone-binding page requires login.
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_LoadHtmlTemplate.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("绑定手机号");
		navs.put("/app/student/settingPhone.htm", bean);

		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_LoadHtmlTemplate.getValue());
		bean.setNavTitle("关于");
		navs.put("/app/about.htm", bean);

		// 课后网
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue());
		bean.setNavTitle("课后网");
		navs.put("/app/understandingKehou.htm", bean);

		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("意见反馈");
		bean.setLinkName(new String[]{""});
		bean.setLinkUrl(new String[]{"window.UserSuggestion.submit()"});
		navs.put("/app/user/userSuggestion.htm", bean);

		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("选择角色");
		navs.put("/app/role.htm", bean);
		
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_Link.getValue());
		bean.setNavTitle("学生个人信息");
		bean.setLinkName(new String[]{"保存"});
		bean.setLinkUrl(new String[]{"window.updateStuInfo.saveBaseInfo()"});
		// This page sets both a Link option and a back URL. The link URL names saveBaseInfo and
		// the back URL names refreshUser, both as script expression strings.
		bean.setBackUrl("window.updateStuInfo.refreshUser()");
		navs.put("/app/student/updateUserInfo.htm", bean);
		
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("老师个人信息");
		// The teacher profile page sets a script back URL like the student page does, but it has
		// no Link option and no save link.
		bean.setBackUrl("window.updateTeaInfo.refreshUser()");
		navs.put("/app/teacher/updateUserInfo.htm", bean);
		
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()
				| NavTypeOption.Phone_Link.getValue());
		bean.setNavTitle("编辑简介");
		bean.setLinkName(new String[]{"保存"});
		// The save link's URL is a bare window.editIntro() string, not namespaced under a page
		// object as the other link URLs are.
		bean.setLinkUrl(new String[]{"window.editIntro()"});
		navs.put("/app/teacher/editIntro.htm", bean);
	}
}
