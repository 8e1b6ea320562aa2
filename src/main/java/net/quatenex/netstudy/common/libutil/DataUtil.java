/*
 * Reads and writes string values in the private SharedPreferences file "user_data", reached
 * through the Application that ContextUtil.register stored.
 */
package net.quatenex.netstudy.common.libutil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DataUtil {
    public static final String USER_DATA = "user_data";

    /**
     * 获取存储在sharePreferences中的String类型的数据
     */
    public static String getData(String key) {
        SharedPreferences preferences;
        // Both methods lock on the same constant string, so reads and writes made through this
        // class never overlap.
        synchronized (USER_DATA) {
            preferences = ContextUtil.getApplication().getSharedPreferences(USER_DATA, Activity.MODE_PRIVATE);
            // Returns null when the key has never been stored.
            return preferences.getString(key, null);
        }

    }

    /**
     * 将String类型的数据存入sharePreferences中
     */
    public static void setData(String key, String value) {
        synchronized (USER_DATA) {
            SharedPreferences preferences = ContextUtil.getApplication().getSharedPreferences(USER_DATA,
                    Activity.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes to storage before returning, so a getData that follows sees the new
            // value.
            editor.commit();
        }

    }

}
