/*
 * Registers the course-related pages into the supplied route map. The first three entries point at
 * dedicated course, on-demand and timetable activities and set only the login requirement. The
 * remaining entries configure headers, mostly with a white header, a back button, a title and a
 * login requirement.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import android.content.Intent;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyCourseActivity;
import net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity;
import net.quatenex.netstudy.phone.business.famous.timetable.MyTimetableActivity;

public class NavMyCourseUtil {

	public static void initMyCourse(Map<String, NavBean> navs) {
		// 我的课程
		NavBean bean = new NavBean();
		bean.setActivity(MyCourseActivity.class);
		bean.setNavType(NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/course/myCourse.htm", bean);

		// 点播
		bean = new NavBean();
		bean.setActivity(MyVodCourseActivity.class);
		// Stores Android's FLAG_ACTIVITY_CLEAR_TOP. When set on a launch intent, this standard
		// flag brings an existing instance forward and finishes the activities above it instead of
		// stacking a new one. No other entry here sets an intent flag.
		bean.setIntentFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bean.setNavType(NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/student/vod/vod.htm", bean);
		
		// 我的课表
		bean = new NavBean();
		bean.setActivity(MyTimetableActivity.class);
		bean.setNavType(NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/course/schedule.htm", bean);

		// 课程详情
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		// This page drops both the header and the status view while still requiring login, so the
		// bean has no title or back option.
		bean.setNavType(NavTypeOption.Phone_NoHeader.getValue()
				| NavTypeOption.Phone_NoStatusView.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/course/student/studyDetail.htm", bean);

		// 课程选课
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("选择课程");
		// This is the only entry in these registrations with a back type set, and the value 1 is
		// passed through as is.
		bean.setBackType(1);
		navs.put("/app/course/registrationOfCourses.htm", bean);

		// 课程资料
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("课程资料");
		navs.put("/app/course/getCourseFiles.htm", bean);

		// 上课情况截图
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("学生上课情况截图");
		navs.put("/app/course/student/screenShot.htm", bean);

		/* 点播课程详情 */
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("课程学习");
		navs.put("/app/student/vod/vodDetail.htm", bean);

		/* 点播播放 */
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("点播播放");
		navs.put("/app/student/vod/vodWatch.htm", bean);

		/* 退课申请 */
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("申请退课");
		bean.setLinkName(new String[]{"退课规则"});
		// The link name and URL arrays hold one element each. The link is labelled with the
		// drop-course rule text, and its URL is the window.dropCourseReason.rule() script string.
		bean.setLinkUrl(new String[]{"window.dropCourseReason.rule()"});
		navs.put("/app/order/dorpCourseReason.htm", bean);

	}

}
