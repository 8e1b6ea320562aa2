/*
 * Hands callers a PhoneApiService bound to the domain from NetstudyUtil, through the inherited
 * getApiService.
 */
package net.quatenex.netstudy.phone.http;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.net.BaseHttpUtil;

public class PhoneHttpUtil extends BaseHttpUtil {

    public static PhoneApiService getPhoneApiService() {
        return getApiService(PhoneApiService.class,
                NetstudyUtil.getDomain());
    }

}
