/*
 * Fills a map supplied by the caller with the navigation settings for the course center and
 * related course pages, keyed by page path. The single static method builds four NavBean objects
 * and registers several of them under more than one path. Those paths then share one instance, so
 * a later change to that bean shows on all of them. The map must be non-null and mutable, and put
 * replaces any bean already stored under the same path.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Map;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;

/**
 * 课程中心相关NavBar
 */
public class NavCourseCenterUtil {

	/**
	 * Registers seven paths against four beans. It returns nothing and only writes into the given
	 * map.
	 */
	public static void initCourseCenter(Map<String, NavBean> navBeanLocalMap) {
	    /***************************课程中心 课后===================>开始***********************/
		
		//课程、课后
		NavBean courseCenterNav = new NavBean();
		courseCenterNav.setActivityType(0);
		courseCenterNav.setTabIndex(TabIndexEnum.CourseCenter);
		courseCenterNav.setActivity(CenterActivity.class);
		navBeanLocalMap.put("/course/courseCenter.htm", courseCenterNav);
		// Both center paths map to one object. Like the other type-0 entries, it sets a tab index
		// and CenterActivity rather than a title or option flags.
		navBeanLocalMap.put("/course/vodCenter.htm", courseCenterNav);
		
		//课后一级页
		NavBean kehouCenter = new NavBean();
		kehouCenter.setActivityType(1);
		kehouCenter.setNavStyle(NavStyleEnum.White);
		kehouCenter.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.CanReload.getValue()|NavTypeOption.Search.getValue()|NavTypeOption.KehouSearch.getValue());
		kehouCenter.setNavTitle("课后网总站");
		navBeanLocalMap.put("/course/kehouCenter.htm", kehouCenter);
		
		//课程描述
		NavBean courseDetail = new NavBean();
		courseDetail.setActivityType(1);
		courseDetail.setNavStyle(NavStyleEnum.White);
		courseDetail.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Share.getValue());
		courseDetail.setNavTitle("课程详情");
		navBeanLocalMap.put("/course/courseDetail.htm", courseDetail);
		// The three detail paths share the same Back, Title and Share settings and the same title
		// string.
		navBeanLocalMap.put("/course/kehouDetail.htm", courseDetail);
		navBeanLocalMap.put("/course/showCourse.htm", courseDetail);
		
		//点播
		NavBean vodDetail = new NavBean();
		vodDetail.setActivityType(1);
		vodDetail.setNavStyle(NavStyleEnum.White);
		vodDetail.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.NeedLogin.getValue());
		vodDetail.setNavTitle("点播详情");
		navBeanLocalMap.put("/course/vodDetail.htm", vodDetail);
		
		/***************************课程中心 课后===================>结束***********************/
	}
}
