/*
 * Registers navigation settings for the login, registration, account-binding, user-name lookup and
 * password-recovery pages into the map it is given, all in white style. Several URLs share one
 * NavBean instance, so changing that instance affects all of them. A put replaces any earlier
 * entry for the same key, including ones the caller added before.
 */
package net.quatenex.netstudy.base.nav.util;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;

public class NavLoginUtil {

	public static void initLogin(Map<String, NavBean> map) {

		// 登录页面、登出页面导航栏
		NavBean loginBean = new NavBean();
		loginBean.setNavStyle(NavStyleEnum.White);
		// The bits 2 | 1 | 4 | 32 give 39: back button, title, link, and no reload on return.
		loginBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue() | NavTypeOption.Phone_BackNotReload.getValue());
		// backUrl and linkUrl hold window.* call strings rather than page paths.
		loginBean.setBackUrl("window.login.back();");
		loginBean.setNavTitle("登录");
		loginBean.setLinkUrl(new String[] { "window.login.openRegister()" });

		// Login and logout map to the same instance.
		map.put("/app/login.htm", loginBean);
		map.put("/app/logout.htm", loginBean);

		// 第三方登陆完善用户资料
		NavBean perfectUserBean = new NavBean();
		perfectUserBean.setNavStyle(NavStyleEnum.White);
		// 2 | 1 | 4 = 7. No backUrl is set, so it stays null.
		perfectUserBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Link.getValue());
		perfectUserBean.setLinkName(new String[] { "" });
		perfectUserBean.setNavTitle("完善账号信息");
		perfectUserBean.setLinkUrl(new String[] { "window.addNewSkip()" });
		
		map.put("/app/qq-perfectUser.htm", perfectUserBean);

		// 完善账号信息
		NavBean perfectAccountBean = new NavBean();
		perfectAccountBean.setNavStyle(NavStyleEnum.White);
		perfectAccountBean
				.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Link.getValue());
		perfectAccountBean.setLinkName(new String[] { "" });
		perfectAccountBean.setBackUrl("window.perfectAccount.back()");
		perfectAccountBean.setNavTitle("账号安全管理");
		perfectAccountBean.setLinkUrl(new String[] {  "" });
		
		map.put("/app/perfectAccount.htm", perfectAccountBean);

		// 注册、绑定QQ、绑定手机
		NavBean registerBean = new NavBean();
		registerBean.setNavStyle(NavStyleEnum.White);
		// 2 | 32 = 34: a back button with no reload, and no title bit, so navTitle stays null.
		registerBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_BackNotReload.getValue());

		// 账号页面、绑定qq的页面
		map.put("/app/register.htm", registerBean);
		map.put("/app/toUserBind.htm", registerBean);
		map.put("/app/toPhoneBind.htm", registerBean);
		map.put("/app/wechatPhoneBind.htm", registerBean);
		map.put("/app/wechatUserBind.htm", registerBean);
		map.put("/app/chooseAgency.htm", registerBean);
		map.put("/app/toBindSchool.htm", registerBean);
		map.put("/app/finishRegister.htm", registerBean);

		// 查询用户名
		NavBean getUserNameBean = new NavBean();
		getUserNameBean.setNavStyle(NavStyleEnum.White);
		// 2 | 1 = 3: back button and title only.
		getUserNameBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		getUserNameBean.setNavTitle("查询用户名");
		
		map.put("/getUserName.htm", getUserNameBean);

		// 找回密码 
		NavBean findPwdBean = new NavBean();
		findPwdBean.setNavStyle(NavStyleEnum.White);
		findPwdBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		findPwdBean.setNavTitle("找回密码");
		// One instance is stored under two paths.
		map.put("/app/findPwd.htm", findPwdBean);
		map.put("/findPwdStep1.htm", findPwdBean);
	}

}
