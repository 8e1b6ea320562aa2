/*
 * Registers the course pages into the shared URL-keyed map that NavUtil builds. Five student URLs
 * all point at one activity type 0 bean that opens the MyCourse tab of CenterActivity. Four detail
 * pages get their own type 1 beans with a white bar and Back, Title and NeedLogin options.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Map;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;

public class NavMyCourseUtil {

	public static void initMyCourse(Map<String, NavBean> navBeanLocalMap) {
		// 我的课程
		NavBean navBean = new NavBean();
		// Unlike the personal-center tab entry, this tab bean carries a nav type, with NeedLogin
		// as its only option.
		int navType = NavTypeOption.NeedLogin.getValue();
		navBean.setActivityType(0);
		navBean.setTabIndex(TabIndexEnum.MyCourse);
		navBean.setActivity(CenterActivity.class);
		navBean.setNavType(navType);
		// The same instance is stored under all five paths, so they resolve to the one tab and any
		// later change to the bean affects every one of them.
		navBeanLocalMap.put("/student/myCourse.htm", navBean);
		navBeanLocalMap.put("/student/course.htm", navBean);
		navBeanLocalMap.put("/student/recentCourse.htm", navBean);
		navBeanLocalMap.put("/student/schedule.htm", navBean);
		navBeanLocalMap.put("/student/vod.htm", navBean);

		NavBean studyDetailBean = new NavBean();
		studyDetailBean.setActivityType(1);
		studyDetailBean.setNavStyle(NavStyleEnum.White);
		// Only the study detail page adds CanReload.
		studyDetailBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.CanReload.getValue()
				| NavTypeOption.NeedLogin.getValue());
		studyDetailBean.setNavTitle("学习详情");
		navBeanLocalMap.put("/student/studyDetail.htm", studyDetailBean);

		NavBean screenShotBean = new NavBean();
		screenShotBean.setActivityType(1);
		screenShotBean.setNavStyle(NavStyleEnum.White);
		screenShotBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		screenShotBean.setNavTitle("学生上课情况截图");
		navBeanLocalMap.put("/student/screenShot.htm", screenShotBean);

		NavBean vodDetailBean = new NavBean();
		vodDetailBean.setActivityType(1);
		vodDetailBean.setNavStyle(NavStyleEnum.White);
		vodDetailBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		vodDetailBean.setNavTitle("课程学习");
		navBeanLocalMap.put("/student/vodDetail.htm", vodDetailBean);

		NavBean vodWatchBean = new NavBean();
		vodWatchBean.setActivityType(1);
		vodWatchBean.setNavStyle(NavStyleEnum.White);
		vodWatchBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		vodWatchBean.setNavTitle("点播播放");
		navBeanLocalMap.put("/student/vodWatch.htm", vodWatchBean);

	}

}
