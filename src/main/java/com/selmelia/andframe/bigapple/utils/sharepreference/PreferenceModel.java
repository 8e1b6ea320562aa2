/*
 * Lazily creates one process-wide wrapper around a private preferences file and offers typed reads
 * and writes. Every write opens its own editor and calls apply, which updates memory at once and
 * writes to disk later. Separate puts are therefore separate edits.
 */
package com.selmelia.andframe.bigapple.utils.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

/**
 * SharedPreferences 的封装，整个应用共用一个文件
 */
public class PreferenceModel {

    private static final String PREFERENCE_NAME = "bigapple_preference";
    /**
     * Volatile is needed for the double-checked locking in instance(), so other threads see a
     * fully built object.
     */
    private static volatile PreferenceModel instance;
    private final SharedPreferences preferences;

    private PreferenceModel(Context context) {
        // Using the application context keeps the singleton from holding an Activity. The context
        // passed to any later instance() call is ignored.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceModel instance(Context context) {
        if (instance == null) {
            synchronized (PreferenceModel.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new PreferenceModel(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * 按类型保存一个值，value 为 null 时删除该键
     */
    public void saveSystemProperties(String key, Object value, Types type) {
        // Null deletes the key instead of storing anything, so a later get returns the caller's
        // default.
        if (value == null) {
            remove(key);
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        switch (type) {
            case INTEGER:
                // Values pass through toString, so Integer 5 and String "5" both store int 5.
                // Non-numeric text throws NumberFormatException before apply, leaving the
                // preferences unchanged.
                editor.putInt(key, Integer.parseInt(value.toString()));
                break;
            case LONG:
                editor.putLong(key, Long.parseLong(value.toString()));
                break;
            case BOOLEAN:
                // parseBoolean never throws: only "true", ignoring case, stores true; anything
                // else stores false.
                editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
                break;
            case FLOAT:
                editor.putFloat(key, Float.parseFloat(value.toString()));
                break;
            default:
                editor.putString(key, value.toString());
                break;
        }
        editor.apply();
    }
}
