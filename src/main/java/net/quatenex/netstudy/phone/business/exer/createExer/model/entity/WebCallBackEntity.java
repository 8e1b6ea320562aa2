/*
 * Holds the values a web page hands back after a course, subject or teacher is picked. Every field
 * is a String kept exactly as delivered, and any field the page does not send stays null.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

import java.io.Serializable;

/**
 * 网页选择课程、学科或老师后回传的数据。
 */
public class WebCallBackEntity implements Serializable {
    /**
     * courseId, seq and userId are numbers in QuickPublishEntity and TeacherAdapterEntity, so
     * copying them there needs a parse: "8" gives 8, while null or non-numeric text throws
     * NumberFormatException.
     */
    private String courseId;
    private String courseName;
    private String seq;
    private String exerTitle;
    private String subjectCode;
    private String subjectName;
    private String userId;
    private String realName;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getExerTitle() {
        return exerTitle;
    }

    public void setExerTitle(String exerTitle) {
        this.exerTitle = exerTitle;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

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
}
