// Stand-in for the speech-evaluation module's UserInfoConfigs: the signed-in user's data, kept in memory and in shared preferences.
package com.singsound.mrouter.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserInfoConfigs {

    private static final String PREFS = "mrouter_user_info";
    private static final String[] KEYS = {"id", "mobile", "userName", "trueName", "sex", "avatar", "role", "isVip", "vipEndtime", "studentId", "studentState", "schoolId", "schoolName", "classId", "className", "gradeId", "gradeName", "versionId", "period", "periodName"};

    private static final UserInfoConfigs INSTANCE = new UserInfoConfigs();

    private final HashMap<String, String> values = new HashMap<>();

    public static UserInfoConfigs getInstance() {
        return INSTANCE;
    }

    public void setId(String id) {
        put("id", id);
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public void setTrueName(String trueName) {
        put("trueName", trueName);
    }

    public void setSex(String sex) {
        put("sex", sex);
    }

    public void setAvatar(String avatar) {
        put("avatar", avatar);
    }

    public void setRole(String role) {
        put("role", role);
    }

    public void setIsVip(String isVip) {
        put("isVip", isVip);
    }

    public void setVipEndtime(String vipEndtime) {
        put("vipEndtime", vipEndtime);
    }

    public void setStudentId(String studentId) {
        put("studentId", studentId);
    }

    public void setStudentState(String studentState) {
        put("studentState", studentState);
    }

    public void setSchoolId(String schoolId) {
        put("schoolId", schoolId);
    }

    public void setSchoolName(String schoolName) {
        put("schoolName", schoolName);
    }

    public void setClassId(String classId) {
        put("classId", classId);
    }

    public String getClassId() {
        return get("classId");
    }

    public void setClassName(String className) {
        put("className", className);
    }

    public void setGradeId(String gradeId) {
        put("gradeId", gradeId);
    }

    public void setGradeName(String gradeName) {
        put("gradeName", gradeName);
    }

    public void setVersionId(String versionId) {
        put("versionId", versionId);
    }

    public void setPeriod(String period) {
        put("period", period);
    }

    public void setPeriodName(String periodName) {
        put("periodName", periodName);
    }

    private synchronized String get(String key) {
        return values.get(key);
    }

    /** Keeps the value in memory and, once the module knows the application, in its preferences. */
    private void put(String key, String value) {
        synchronized (this) {
            values.put(key, value);
        }
        Context context = BuildConfigs.getInstance().getApplication();
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    /** Reads the stored user data back into memory. */
    synchronized void load(Context context) {
        SharedPreferences prefs = prefs(context);
        for (String key : KEYS) {
            values.put(key, prefs.getString(key, null));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
