// Stand-in for the speech-evaluation module's PreferencesManager: keeps the app's base-info JSON in shared preferences.
package com.singsound.mrouter.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferencesManager {

    private static final String PREFS = "mrouter_preferences";
    private static final String KEY_SYSTEM_INFO = "system_info_array_json";
    private static final String KEY_ATS_SYSTEM_INFO = "ats_system_info_array_json";

    private static PreferencesManager instance;

    private final SharedPreferences preferences;

    private PreferencesManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    /** The stored base info, or "" when none is stored. */
    public String readSystemInfoArrayJson() {
        return preferences.getString(KEY_SYSTEM_INFO, "");
    }

    public void writeSystemInfoArrayJson(String json) {
        preferences.edit().putString(KEY_SYSTEM_INFO, json).apply();
    }

    /** The stored base-info list of all apps, or "" when none is stored. */
    public String readAtsSystemInfoArrayJson() {
        return preferences.getString(KEY_ATS_SYSTEM_INFO, "");
    }

    public void writeAtsSystemInfoArrayJson(String json) {
        preferences.edit().putString(KEY_ATS_SYSTEM_INFO, json).apply();
    }

    /** Whether any base info is stored. */
    public boolean hasBaseInfo() {
        return !TextUtils.isEmpty(readSystemInfoArrayJson());
    }
}
