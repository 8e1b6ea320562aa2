/*
 * Registers login-related navigation settings into a path-to-NavBean map supplied by the caller.
 * The entries cover login, account completion after qq login, registration, username lookup and
 * password recovery. The login bean and the password-recovery bean are each shared by several
 * paths, so each group points to one object. The map must be non-null and mutable, and put
 * overwrites any earlier bean under the same path.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Map;

import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;

/**
 * Holds only a static initializer method and keeps no state of its own.
 */
public class NavLoginUtil {

	/**
	 * Adds eight paths backed by five beans.
	 */
	public static void initLogin(Map<String, NavBean> navBeanLocalMap) {
	    /***************************登录相关===================>开始***********************/
	    
	    //登录
		NavBean loginNav = new NavBean();
		loginNav.setActivityType(1);
		loginNav.setNavStyle(NavStyleEnum.White);
		// Login is the only bean here with BackCenter. Its Link goes to /register.htm, whose bean
		// is registered below and also carries BackNotReload.
		loginNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.BackCenter.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Link.getValue()|NavTypeOption.BackNotReload.getValue());
		loginNav.setNavTitle("登录");
		loginNav.setLinkName("注册");
		loginNav.setLinkUrl("/register.htm");
		navBeanLocalMap.put("/login.htm", loginNav);
		navBeanLocalMap.put("/toLogin.htm", loginNav);
		// Login, toLogin and logout all resolve to the same shared object.
		navBeanLocalMap.put("/logout.htm", loginNav);
		
		//qq登录后完善账号信息
		NavBean qqPerfectUserNav = new NavBean();
		qqPerfectUserNav.setActivityType(1);
		qqPerfectUserNav.setNavStyle(NavStyleEnum.White);
		// Unlike login and register, this page sets NeedLogin. Its skip link is a path rather than
		// a script call.
		qqPerfectUserNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Link.getValue()|NavTypeOption.NeedLogin.getValue());
		qqPerfectUserNav.setLinkName("跳过");
		qqPerfectUserNav.setNavTitle("完善账号信息");
		qqPerfectUserNav.setLinkUrl("/addNewSkip.htm");
		navBeanLocalMap.put("/qq-perfectUser.htm", qqPerfectUserNav);
		
		// 注册页面
		NavBean registerNav = new NavBean();
		registerNav.setActivityType(1);
		registerNav.setNavStyle(NavStyleEnum.White);
		// Among these entries, KeyboardListener is set only on the register page.
		registerNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.BackNotReload.getValue()|NavTypeOption.KeyboardListener.getValue());
		registerNav.setNavTitle("注册");
		navBeanLocalMap.put("/register.htm", registerNav);
		
		//查找用户名
		NavBean getUserNameNav = new NavBean();
		getUserNameNav.setActivityType(1);
		getUserNameNav.setNavStyle(NavStyleEnum.White);
		getUserNameNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue());
		getUserNameNav.setNavTitle("查询用户名");
		navBeanLocalMap.put("/getUserName.htm", getUserNameNav);
		
		//忘记密码
		NavBean findPwdNav = new NavBean();
		findPwdNav.setActivityType(1);
		findPwdNav.setNavStyle(NavStyleEnum.White);
		// Username lookup and password recovery use only Back and Title with no login requirement,
		// and both recovery paths share this bean.
		findPwdNav.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue());
		findPwdNav.setNavTitle("找回密码");
		navBeanLocalMap.put("/findPwd.htm", findPwdNav);
		navBeanLocalMap.put("/findPwdStep1.htm", findPwdNav);
		/***************************登录相关===================>结束***********************/
	}
}
