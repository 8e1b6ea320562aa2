/*
 * Holds custom permission names as string constants in a nested permission class, so code can
 * refer to them by field name instead of repeating the literal.
 */
package com.net.quatenex.netstudy.netstudy_v5_mobile_app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.net.quatenex.netstudy.netstudy_v5_mobile_app.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.net.quatenex.netstudy.netstudy_v5_mobile_app.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.net.quatenex.netstudy.netstudy_v5_mobile_app.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.net.quatenex.netstudy.netstudy_v5_mobile_app.permission.PROCESS_PUSH_MSG";
    /**
     * The field name repeats the package segment, but its value puts a different prefix before the
     * full package name.
     */
    public static final String netstudy_v5_mobile_app="getui.permission.GetuiService.com.net.quatenex.netstudy.netstudy_v5_mobile_app";
  }
}
