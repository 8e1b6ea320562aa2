/*
 * Registers the message-center and notice pages in the shared path-keyed NavBean map. It first
 * stores a white header bean for each page, then at the end stores one tab bean under four of
 * those paths. Since put replaces values, the agency detail page is the only one that keeps its
 * header bean after the method returns.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;

public class NavNoticeUtil {

	public static void initNotice(Map<String, NavBean> navBeanMap) {
		NavBean navBean = new NavBean();

		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("消息中心");
		navBeanMap.put("/app/notice/index.htm", navBean);

		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		navBean.setNavTitle("机构公告");// agency
		navBeanMap.put("/notice/agency.htm", navBean);

		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue());
		navBean.setLinkName(new String[] { ""});
		navBean.setNavTitle("公告详情");
		navBeanMap.put("/app/notice/agency-detail.htm", navBean);
		
		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		navBean.setNavTitle("系统通知");// system
		navBeanMap.put("/notice/system.htm", navBean);

		navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_CanReload.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
		navBean.setNavTitle("课程消息");// course
		navBeanMap.put("/notice/course.htm", navBean);
		
		// 消息页面改为在中心页的消息标签中显示
		navBean = new NavBean();
		// The header beans stored above for these four paths are overwritten here, so their
		// entries always end as this tab bean; changes to what those paths open have to be made to
		// this bean.
		navBean.setTabIndex(TabIndexEnum.Pad_MyNotice);
		navBean.setActivity(ContextUtil.getContext().getCenterActivity());
		navBeanMap.put("/app/notice/index.htm", navBean);
		navBeanMap.put("/notice/agency.htm", navBean);
		navBeanMap.put("/notice/system.htm", navBean);
		navBeanMap.put("/notice/course.htm", navBean);

	}
}
