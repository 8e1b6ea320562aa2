/*
 * Registers the message pages in the supplied route map. The message centre names
 * PhoneNoticeActivity and requires login. Among the other pages, only /notice/course.htm requires
 * login, and it alone allows reload. Three keys lack the /app prefix that other routes carry, so
 * lookups must use these exact strings.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.phone.business.notice.PhoneNoticeActivity;

public class NavNoticeUtil {

	public static void initNotice(Map<String, NavBean> navs) {
		// 消息中心
		NavBean bean = new NavBean();
		bean.setActivity(PhoneNoticeActivity.class);
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("消息中心");
		// The centre page names its activity and also sets header options, unlike entries such as
		// the settings page, which set only an activity.
		navs.put("/app/notice/index.htm", bean);

		// 机构公告
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue());
		bean.setNavTitle("机构公告");
		navs.put("/notice/agency.htm", bean);

		// 机构公告详情
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue());
		bean.setLinkName(new String[]{""});
		bean.setNavTitle("公告详情");
		navs.put("/app/notice/agency-detail.htm", bean);

		// 系统通知
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue());
		bean.setNavTitle("系统通知");
		navs.put("/notice/system.htm", bean);

		// 课程消息
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_CanReload.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		bean.setNavTitle("课程消息");
		navs.put("/notice/course.htm", bean);

	}
}
