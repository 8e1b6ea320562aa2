// Stand-in for the speech-evaluation module's RouterNavCallback: a route callback whose callers only handle a lost (not installed) page.
package com.singsound.mrouter.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

public class RouterNavCallback extends NavCallback {

    /** The page was opened; nothing more to do by default. */
    @Override
    public void onArrival(Postcard postcard) {
    }
}
