/*
 * Registers navigation settings for the course centre pages in the given path-keyed map. Several
 * paths share one NavBean instance, so a change made to that bean through any one path shows up
 * under all of them.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * 课程中心导航配置
 */

public class NavCourseCenterUtil {

    public static void initCourseCenter(Map<String, NavBean> navMap) {
        //课程中心列表
        NavBean courseList = new NavBean();
        // Four list paths map to this same bean, and each opens the Pad_CourseCenter tab of the
        // centre activity.
        courseList.setTabIndex(TabIndexEnum.Pad_CourseCenter);
        courseList.setActivity(ContextUtil.getContext().getCenterActivity());
        navMap.put("/pad/course/agencyCourse.htm", courseList);
        navMap.put("/pad/course/agencyVod.htm", courseList);
        navMap.put("/pad/course/remindCourse.htm", courseList);
        navMap.put("/course/nearByAgency.htm", courseList);

        //课程详情
        NavBean courseDetail = new NavBean();
        courseDetail.setNavStyle(NavStyleEnum.White);
        courseDetail.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Link.getValue());
        courseDetail.setNavTitle("课程详情");
        // Link name and link script are each one-entry arrays, so the share link lines up with the
        // shareCourse call. The Phone_Link option set on the nav type above goes with this pair.
        courseDetail.setLinkName(new String[]{"share"});
        courseDetail.setLinkUrl(new String[]{"window.courseDetail.shareCourse()"});
        navMap.put("/app/course/courseDetail.htm", courseDetail);
        navMap.put("/course/courseDetail.htm", courseDetail);
        navMap.put("/course/showCourse.htm", courseDetail);

        //课程已上课时
        NavBean courseTimes = new NavBean();
        courseTimes.setNavStyle(NavStyleEnum.White);
        courseTimes.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
        // The title is set to an empty string here rather than left unset.
        courseTimes.setNavTitle("");
        navMap.put("/app/course/getCourseTimes.htm", courseTimes);

        //点播详情
        NavBean vodDetail = new NavBean();
        vodDetail.setNavStyle(NavStyleEnum.White);
        vodDetail.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
        vodDetail.setNavTitle("点播详情");
        navMap.put("/app/vod/vodDetail.htm", vodDetail);


        //校区主页
        NavBean courseCenterHome = new NavBean();
        courseCenterHome.setNavStyle(NavStyleEnum.White);
        // Only the no-header and no-status-view options are set, with no title or back option.
        courseCenterHome.setNavType(NavTypeOption.Phone_NoHeader.getValue() | NavTypeOption.Phone_NoStatusView.getValue());
        navMap.put("/agency/agencyHomePage.htm", courseCenterHome);

    }

}
