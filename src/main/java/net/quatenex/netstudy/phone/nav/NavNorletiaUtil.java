/*
 * Registers one navigation entry, keyed by a server path, in a map the caller owns.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;

public class NavNorletiaUtil {
    public static void initNorletia(Map<String, NavBean> map) {
        NavBean navBean = new NavBean();
        navBean.setTabIndex(TabIndexEnum.Phone_Taketopic);
        // The centre activity is read once, at the time of the call; put replaces any earlier
        // entry under the same key.
        navBean.setActivity(ContextUtil.getContext().getCenterActivity());
        //拍照出题首页
        map.put("/app/question/advise.htm", navBean);
    }
}
