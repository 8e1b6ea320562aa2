/*
 * Registers one white-style bean with a back button and a title (2 | 1 = 3) for the /cgi/wpa.php
 * path. Setting backType to 0 matches the int default.
 */
package net.quatenex.netstudy.base.nav.util;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;

public class NavWebUtil {

	public static void initWeb(Map<String, NavBean> map) {
		NavBean navBean = new NavBean();
		navBean.setNavStyle(NavStyleEnum.White);
		navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		navBean.setBackType(0);
		// 腾讯qq登陆页面
		map.put("/cgi/wpa.php", navBean);
	}

}
