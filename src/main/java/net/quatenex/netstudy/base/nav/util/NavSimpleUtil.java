/*
 * Registers one NavBean for several /sapp pages. It routes them to SimpleActivity, and its only
 * type bit is Phone_NoHeader (1 << 13 = 8192), so no navigation header is shown.
 */
package net.quatenex.netstudy.base.nav.util;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.simple.SimpleActivity;

public class NavSimpleUtil {

	public static void initSimple(Map<String, NavBean> map) {
		// 全简化版本的页面导航设置
		NavBean simpleBean = new NavBean();
		simpleBean.setActivity(SimpleActivity.class);
		simpleBean.setNavStyle(NavStyleEnum.White);
		simpleBean.setNavType(NavTypeOption.Phone_NoHeader.getValue());

		// All five keys share this one instance.
		map.put("/sapp/course/schedule.htm", simpleBean);
		map.put("/sapp/login-list.htm", simpleBean);
		map.put("/sapp/phone-listPhone", simpleBean);
		map.put("/sapp/toLogin.htm", simpleBean);
		map.put("/sapp/role.htm", simpleBean);
	}
}
