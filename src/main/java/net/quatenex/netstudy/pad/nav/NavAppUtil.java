/*
 * Fills a caller-supplied map with the navigation settings of the app pages, one NavBean per page
 * path. A later put for the same path replaces the earlier bean.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * 应用导航配置
 */

public class NavAppUtil {

    public static void initApp(Map<String, NavBean> navMap) {
        //应用列表
        NavBean appList = new NavBean();
        // The app list sets no style or nav type of its own. It opens as the Pad_MyApp tab of the
        // centre activity the context reports.
        appList.setTabIndex(TabIndexEnum.Pad_MyApp);
        appList.setActivity(ContextUtil.getContext().getCenterActivity());
        navMap.put("/pad/apps/appList.htm", appList);

        //应用详情
        NavBean appDetail = new NavBean();
        appDetail.setNavStyle(NavStyleEnum.White);
        appDetail.setNavTitle("应用详情");
        // The options are ORed into one int, so this page gets the back, title and need-login
        // options together.
        appDetail.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
        navMap.put("/app/find/appDetail.htm", appDetail);

        //我的应用
        NavBean appMy = new NavBean();
        appMy.setNavStyle(NavStyleEnum.White);
        appMy.setNavTitle("我的应用");
        appMy.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
        navMap.put("/app/find/myApp.htm", appMy);

    }
}
