/*
 * Builds the PadApiService through the inherited getApiService on each call, with the domain from
 * NetstudyUtil as base URL.
 */
package net.quatenex.netstudy.pad.http;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.net.BaseHttpUtil;

/**
 * pad http工具类
 */

public class PadHttpUtil extends BaseHttpUtil {

    public static PadApiService getPadApiService() {
        return getApiService(PadApiService.class, NetstudyUtil.getDomain());
    }

}
