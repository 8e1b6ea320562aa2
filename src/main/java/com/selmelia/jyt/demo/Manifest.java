/*
 * Holds permission names as string constants in a nested permission class, so code can refer to
 * them by field rather than by literal; all but INTERACT_ACROSS_USERS_FULL are app-specific names
 * rather than platform permissions.
 */
package com.selmelia.jyt.demo;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.net.quatenex.netstudy.netstudy_v5_mobile_app.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String MESSAGE = "com.net.quatenex.netstudy.netstudy_v5_mobile_app.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.net.quatenex.netstudy.netstudy_v5_mobile_app.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.net.quatenex.netstudy.netstudy_v5_mobile_app.permission.PROCESS_PUSH_MSG";
        public static final String netstudy_v5_mobile_app = "getui.permission.GetuiService.com.net.quatenex.netstudy.netstudy_v5_mobile_app";
    }
}
