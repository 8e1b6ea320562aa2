/*
 * A plain holder that fastjson fills by field name from the data object of the user-info reply.
 * Absent keys stay null, and flags such as isVip arrive as strings.
 */
package com.ixnevel.corelib.entity;

/**
 * The user's settings as the user-info request returns them.
 */
public class UserInfoSettingEntity {
    public String id;
    public String mobile;
    public String username;
    public String truename;
    public String sex;
    public String avatar;
    public String role;
    public String isVip;
    public String vipEndtime;
    public String studentId;
    public String studentState;
    public String schoolId;
    public String schoolName;
    public String classId;
    public String className;
    public String gradeId;
    public String gradeName;
    public String versionId;
    public String period;
    public String periodName;
}
