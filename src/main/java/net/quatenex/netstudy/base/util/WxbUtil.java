/*
 * Returns the app version code as a string, delegating to VPUtils.
 */
package net.quatenex.netstudy.base.util;

import android.content.Context;

import pelbezo.common.VPUtils;

public class WxbUtil{
	public static String getWxbVersionCode(Context context){
		return VPUtils.getAppVersionCode(context);
	}

}
