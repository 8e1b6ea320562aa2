/*
 * Registers the my-course tab root and the course study and video pages in the shared path-keyed
 * NavBean map. A single tab bean, carrying only the login-required flag and routed to the
 * my-course tab of the center activity, is stored under five paths covering both pad and phone.
 * Every other page gets its own white header bean.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;

public class NavMyCourseUtil {

	public static void initMyCourse(Map<String, NavBean> navBeanMap) {
		NavBean NavBean = new NavBean();

		NavBean.setTabIndex(TabIndexEnum.Pad_MyCourse);
		NavBean.setActivity(ContextUtil.getContext().getCenterActivity());
		NavBean.setNavType(NavTypeOption.Phone_NeedLogin.getValue());
		
		//平板
		navBeanMap.put("/pad/course/myCourse.htm", NavBean);
		
		//手机
		navBeanMap.put("/app/course/myCourse.htm", NavBean);
		// All five of these paths point at the same bean object, so changing it later alters every
		// one of them.
		navBeanMap.put("/pad/course/recentCourse.htm", NavBean);
		navBeanMap.put("/app/course/schedule.htm", NavBean);
		navBeanMap.put("/app/student/vod/vod.htm", NavBean);


		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		// Study detail uses the no-header and no-status-view flags instead of back and title, so
		// no title is set for it.
		NavBean.setNavType(NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());

		navBeanMap.put("/app/course/student/studyDetail.htm", NavBean);
		
		//手机-选择课程
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		// backType 1 is set on this page alone in this file.
		NavBean.setBackType(1);
		NavBean.setNavTitle("选择课程");
		navBeanMap.put("/app/course/registrationOfCourses.htm", NavBean);
		
		//手机- 学生上课情况截图 
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("学生上课情况截图");
		navBeanMap.put("/app/course/student/screenShot.htm", NavBean);

		//课程学习
		  NavBean = new NavBean();
		  NavBean.setNavStyle(NavStyleEnum.White);
		  NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | 
		  NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		  NavBean.setNavTitle("课程学习");
		  navBeanMap.put("/app/student/vod/vodDetail.htm", NavBean);
		   
		  //点播播放
		  NavBean = new NavBean();
		  NavBean.setNavStyle(NavStyleEnum.White);
		  NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | 
		  NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		  NavBean.setNavTitle("点播播放");
		  navBeanMap.put("/app/student/vod/vodWatch.htm", NavBean);
		 
	}

}
