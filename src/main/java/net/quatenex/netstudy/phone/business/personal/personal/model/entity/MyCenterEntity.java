/*
 * Data for the "my" home page. MyCenterModel builds it with JsonUtil.json2Entity from the
 * /app/index.htm JSON, after passing the same raw JSON to LoginUtil.init. The top level holds the
 * agency name and several boolean switches. UserBean holds the display data of the logged-in user.
 * Both classes implement Serializable, so they can be put into an Intent or Bundle.
 */
package net.quatenex.netstudy.phone.business.personal.personal.model.entity;

import java.io.Serializable;

/**
 * 我的首页（/app/index.htm）的数据：登录用户信息及各种提示开关。未登录时 user 为空。
 */
public class MyCenterEntity implements Serializable {
    /**
     * Callers must check for null before reading UserBean fields, because this is absent when no
     * user is logged in.
     */
    private UserBean user;
    private String agency;                  // 机构名称，未登录时显示在欢迎语里
    /**
     * A boolean field defaults to false, so an entity built without a value for it reads as false.
     */
    private boolean isK12;
    private boolean showClassExerStatus;    // 老师是否显示班级作业情况
    private boolean needPerfect;            // 是否需要完善信息
    private boolean needUsernamePerfect;    // 是否需要完善账户
    private boolean needPwdPerfect;         // 是否需要完善密码，提示显示在个人设置里

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public boolean isIsK12() {
        return isK12;
    }

    public void setIsK12(boolean isK12) {
        this.isK12 = isK12;
    }

    public boolean isShowClassExerStatus() {
        return showClassExerStatus;
    }

    public void setShowClassExerStatus(boolean showClassExerStatus) {
        this.showClassExerStatus = showClassExerStatus;
    }

    public boolean isNeedPerfect() {
        return needPerfect;
    }

    public void setNeedPerfect(boolean needPerfect) {
        this.needPerfect = needPerfect;
    }

    public boolean isNeedUsernamePerfect() {
        return needUsernamePerfect;
    }

    public void setNeedUsernamePerfect(boolean needUsernamePerfect) {
        this.needUsernamePerfect = needUsernamePerfect;
    }

    public boolean isNeedPwdPerfect() {
        return needPwdPerfect;
    }

    public void setNeedPwdPerfect(boolean needPwdPerfect) {
        this.needPwdPerfect = needPwdPerfect;
    }

    /**
     * Display fields for the logged-in user: real name, avatar file, school, section and class
     * name. Each one may be null if the server leaves it out.
     */
    public static class UserBean implements Serializable {
        private String realName;
        private String avatarFile;
        private String schoolName;
        private String section;
        private String className;

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAvatarFile() {
            return avatarFile;
        }

        public void setAvatarFile(String avatarFile) {
            this.avatarFile = avatarFile;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
