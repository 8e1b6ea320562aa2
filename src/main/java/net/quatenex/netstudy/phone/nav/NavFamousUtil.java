/*
 * Fills a caller-supplied map with navigation settings for course, on-demand video and agency
 * pages, keyed by page path. Two beans send paths to the center activity with a tab index. The
 * rest set a white style, NavTypeOption values joined with OR, titles and a share link. None of
 * the entries sets the NeedLogin flag.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;

public class NavFamousUtil {

	/**
	 * Calls ContextUtil.getContext() right away, so that context must be ready. The map must be
	 * non-null and accept put.
	 */
	public static void initFamous(Map<String, NavBean> map) {
		NavBean navBean = null;
		//名校公开课
		navBean = new NavBean();
		navBean.setTabIndex(TabIndexEnum.Phone_Famous);
		navBean.setActivity(ContextUtil.getContext().getCenterActivity());
		map.put("/app/famous/course.htm", navBean);
		 
		// The pad course-center tab bean is shared by four paths, one of them without the /pad
		// prefix.
		navBean = new NavBean();
		navBean.setTabIndex(TabIndexEnum.Pad_CourseCenter);
		navBean.setActivity(ContextUtil.getContext().getCenterActivity());
		map.put("/pad/course/agencyCourse.htm", navBean);
		map.put("/pad/course/agencyVod.htm", navBean);
		map.put("/pad/course/remindCourse.htm", navBean);
		map.put("/course/nearByAgency.htm", navBean);

		
		//课程详情页
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                | NavTypeOption.Phone_Link.getValue());
		navBean.setNavTitle("课程详情");
		// The link name "share" pairs by index with the one link URL, so this link runs
		// window.courseDetail.shareCourse().
		navBean.setLinkName(new String[]{ "share" });
		navBean.setLinkUrl(new String[]{ "window.courseDetail.shareCourse()" });
		map.put("/app/course/courseDetail.htm", navBean);
		// Three course paths share this detail bean instance.
		map.put("/course/courseDetail.htm", navBean);
		map.put("/course/showCourse.htm", navBean);
		
		
		//课程场次界面
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		navBean.setNavTitle("");
		map.put("/app/course/getCourseTimes.htm", navBean);
		
		//点播详情页
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                | NavTypeOption.Phone_Link.getValue());
		navBean.setNavTitle("点播详情");
		navBean.setLinkName(new String[]{ "share" });
		navBean.setLinkUrl(new String[]{ "window.vodDetail.shareVod()" });
		map.put("/app/vod/vodDetail.htm", navBean);
		
		//机构主页
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		// The agency home page hides both the header and the status view and sets no Back flag.
		navBean.setNavType(NavTypeOption.Phone_NoHeader.getValue()
				| NavTypeOption.Phone_NoStatusView.getValue());
		map.put("/agency/agencyHomePage.htm", navBean);

	}

}
