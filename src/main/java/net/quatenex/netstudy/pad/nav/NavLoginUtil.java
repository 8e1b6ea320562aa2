/*
 * Registers the navigation settings of the registration agreement page in the given path-keyed
 * map.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;

/**
 * login
 */

public class NavLoginUtil {

    public static void initRegister(Map<String, NavBean> navMap) {
        NavBean agreement = new NavBean();
        agreement.setNavStyle(NavStyleEnum.White);
        agreement.setNavTitle("示例平台用户协议");
        // Back and title are the only options, with no need-login option set.
        agreement.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
        agreement.setBackType(1);
        navMap.put("/app/registerAgreement.htm", agreement);

    }

}
