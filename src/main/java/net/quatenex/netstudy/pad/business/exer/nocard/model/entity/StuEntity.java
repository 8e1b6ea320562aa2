/*
 * Wraps a list of students, each carrying an id, a name and three status strings. No field is
 * checked: the statuses stay plain strings compared by value, so an unlisted value passes through
 * unchanged.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 批阅无卡作业时的学生列表（requestStuList）
 */
public class StuEntity implements Serializable {

    /**
     * Null until setStuBeans runs, so callers iterating it must handle both null and an empty
     * list.
     */
    private List<StuBean> stuBeans;

    public List<StuBean> getStuBeans() {
        return stuBeans;
    }

    public void setStuBeans(List<StuBean> stuBeans) {
        this.stuBeans = stuBeans;
    }

    /**
     * 一个学生的作业状态
     */
    public static class StuBean implements Serializable {
        /**
         * Every field starts null and is filled through its setter; no constructor sets them.
         */
        private String userId;
        private String realName;
        /**
         * EXCELLENT / GOOD / QUALIFIED / BAD
         */
        private String gradeLevel;
        /**
         * NOT_READ 为未批阅
         */
        private String correctStatus;
        /**
         * NO_REVISE / REVISING / REVISED / UN_REQUIRED_REVISE
         */
        private String reviseStatus;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        public void setGradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        /**
         * Returns the raw value, possibly null, so compare with the constant on the left, as in
         * "NOT_READ".equals(...).
         */
        public String getCorrectStatus() {
            return correctStatus;
        }

        public void setCorrectStatus(String correctStatus) {
            this.correctStatus = correctStatus;
        }

        public String getReviseStatus() {
            return reviseStatus;
        }

        public void setReviseStatus(String reviseStatus) {
            this.reviseStatus = reviseStatus;
        }
    }
}
