/*
 * Reads and writes string values in the app-private SharedPreferences file user_data of the
 * registered ContextUtil, so register must run first; a missing key reads as null.
 */
package net.quatenex.netstudy.common.util;

import android.content.SharedPreferences;

public class DataUtil {
	

	public static final String USER_DATA = "user_data";
	
	public static String getData(String key){
		SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(USER_DATA, ContextUtil.getContext().MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	public static void setData(String key, String data){
		SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(USER_DATA, ContextUtil.getContext().MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, data);
		editor.commit();
	}
	
}
