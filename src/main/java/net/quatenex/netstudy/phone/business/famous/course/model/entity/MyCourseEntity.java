/*
 * Holds the response data for the course list: one object wrapping a list of CourseBean rows, each
 * a plain set of fields with getters and setters and no logic of its own. MyCourseModel hands it
 * to the presenter, and MyCourseActivity reads getCourses to fill its adapter or show an empty
 * view.
 */
package net.quatenex.netstudy.phone.business.famous.course.model.entity;

import java.util.List;

public class MyCourseEntity {

    /**
     * Stays null until setCourses is called. MyCourseActivity checks it with ValidateUtil.isEmpty
     * before use, and on the first page an empty result means the user has no courses to show.
     */
    private List<CourseBean> courses;

    public List<CourseBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseBean> courses) {
        this.courses = courses;
    }

    /**
     * One row of the course list. It is static nested, so it can be created without an outer
     * MyCourseEntity instance.
     */
    public static class CourseBean {

        private long id;
        private long courseAgencyId;
        private String name;
        private String classStatus;
        private String mteachername;
        private String courseMsg;
        private int studiedSeq;
        private int times;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getCourseAgencyId() {
            return courseAgencyId;
        }

        public void setCourseAgencyId(long courseAgencyId) {
            this.courseAgencyId = courseAgencyId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMteachername() {
            return mteachername;
        }

        public void setMteachername(String mteachername) {
            this.mteachername = mteachername;
        }

        public String getClassStatus() {
            return classStatus;
        }

        public void setClassStatus(String classStatus) {
            this.classStatus = classStatus;
        }

        public String getCourseMsg() {
            return courseMsg;
        }

        public void setCourseMsg(String courseMsg) {
            this.courseMsg = courseMsg;
        }

        public int getStudiedSeq() {
            return studiedSeq;
        }

        public void setStudiedSeq(int studiedSeq) {
            this.studiedSeq = studiedSeq;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
}
