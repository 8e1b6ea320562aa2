/*
 * Initializes the Umeng analytics SDK once at startup, with the application from ContextUtil and
 * the phone device type.
 */
package net.quatenex.netstudy.common;

import com.umeng.commonsdk.UMConfigure;

import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * App应用类(公用)
 **/
public class CommonApplication {

    public static void onCreate(){
        //umeng统计
        UMConfigure.init(ContextUtil.getApplication(), "UMENG_APP_KEY_PLACEHOLDER"
                , "netstudy", UMConfigure.DEVICE_TYPE_PHONE, null);
    }

}
