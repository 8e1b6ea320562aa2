/*
 * Tinker shell application that enables every patch type and delegates to NetstudyApplicationLike,
 * loaded by class name through TinkerLoader.
 */
package net.quatenex.netstudy;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class NetstudyApplication extends TinkerApplication {

    public NetstudyApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "net.quatenex.netstudy.NetstudyApplicationLike"
                , "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
