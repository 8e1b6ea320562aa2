/*
 * Registers navigation settings for the meeting pages into the supplied map, creating a new
 * NavBean for each path so that no two routes share one object. Most entries open WebActivity with
 * a white header and require login. The edit page and the participant-school page instead name a
 * dedicated activity and set nothing else.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.phone.business.meeting.add.ui.MeetingAddActivity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.GroupActivity;

public class NavMeetingUtil {

	public static void initMeeting(Map<String, NavBean> navs) {
		// 会议详情
		NavBean bean = new NavBean();
		bean.setActivity(WebActivity.class);
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavTitle("会议详情");
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		// The link name and link URL arrays hold one element each, which gives the header link
		// exactly one name and one URL. The URL is a script expression string rather than a page
		// path.
		bean.setLinkName(new String[]{""});
		bean.setLinkUrl(new String[]{"window.meetingDetail.edit()"});
		navs.put("/app/meeting/meetingDetail.htm", bean);
		
		bean = new NavBean();
		bean.setActivity(MeetingAddActivity.class);
		navs.put("/app/meeting/edit.htm", bean);
		
		bean = new NavBean();
		bean.setActivity(GroupActivity.class);
		navs.put("/app/meeting/getJoinUserSchool.htm", bean);
		
		bean = new NavBean();
		bean.setActivity(WebActivity.class);
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavTitle("我的群组");
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/meeting/groupList.htm", bean);
		
		bean = new NavBean();
		bean.setActivity(WebActivity.class);
		bean.setNavStyle(NavStyleEnum.White);
		// This page has no header, so no title or back option is set. Its back target is given
		// separately as a script string instead of a page path.
		bean.setNavType(NavTypeOption.Phone_NoHeader.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setBackUrl("window.groupDetail.back()");
		navs.put("/app/meeting/groupDetail.htm", bean);
		
		bean = new NavBean();
		bean.setActivity(WebActivity.class);
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/meeting/addMeetingGroup", bean);
	}
}
