package net.quatenex.netstudy.base;

import com.mob.MobSDK;

import net.quatenex.netstudy.base.component.norletia.NorletiaManager;
import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * 初始化启动app
 */

public class BaseApplication {

    /**
     * Initializes MobSDK first, then the Norletia SDK, both with the application context.
     */
    public static void onCreate(){
        MobSDK.init(ContextUtil.getApplication());
        NorletiaManager.init(ContextUtil.getApplication());
    }
}
