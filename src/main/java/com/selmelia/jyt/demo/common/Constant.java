/*
 * Holds one shared string constant used as a session-refresh key.
 */
package com.selmelia.jyt.demo.common;

public class Constant {
    public static final String REFRESH_SESSION = "com.net.quatenex.netstudy.netstudy_v5_mobile_apprefresh_session";
}
