/*
 * Fills the supplied route map with navigation settings for the find section, keyed by exact page
 * path. The landing page is tied to a tab and to the center activity the shared context reports.
 * The three detail pages get a white header, a back button and a title, and two of them are also
 * marked as needing login.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;

public class NavFindUtil {

	public static void initFind(Map<String, NavBean> navs) {
		// 资讯 首页
		NavBean bean = new NavBean();
		bean.setTabIndex(TabIndexEnum.Phone_Find);
		// getCenterActivity is read when initFind runs rather than at navigation time, so the
		// shared context must already exist before this method is called.
		bean.setActivity(ContextUtil.getContext().getCenterActivity());
		navs.put("/app/find/info.htm", bean);

		// 资讯详情
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavTitle("资讯详情");
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_FindComment.getValue()
				| NavTypeOption.Phone_KeyboardListener.getValue());
		navs.put("/app/find/infoDetail.htm", bean);

		// 应用详情
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavTitle("应用详情");
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/find/appDetail.htm", bean);

		// 我的应用
		bean = new NavBean();
		bean.setNavStyle(NavStyleEnum.White);
		bean.setNavTitle("我的应用");
		bean.setNavType(NavTypeOption.Phone_Back.getValue()
				| NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		navs.put("/app/find/myApp.htm", bean);
	}
}
