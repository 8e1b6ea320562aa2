/*
 * Models the default teacher list returned for a school and subject: a wrapper holding a list of
 * teacher records, each a flat set of fields with plain getters and setters. Nothing is computed
 * or checked. Primitive fields read 0 until set and reference fields read null, so callers cannot
 * tell a zero from a missing value for the int and long fields.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

import java.util.List;

public class TeacherEntity {

    /**
     * Null until set; getTeachers hands out this same list, so changes made by callers show up
     * here.
     */
    private List<TeachersBean> teachers;

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    /**
     * Stores the list reference as given, without copying.
     */
    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }


    /**
     * One teacher record; every field has a matching getter and setter that only reads or writes
     * it.
     */
    public static class TeachersBean {
        /**
         * agencyId, schoolId, id and userId are separate int values, and this class keeps no link
         * between them.
         */
        private int agencyId;
        private int commentPre;
        private int courses;
        /**
         * The only long field; the getter returns it raw with no unit conversion.
         */
        private long createTime;
        private int id;
        private String introducePictureFile;
        private String introduction;
        /**
         * isCourseType and isCreateMeeting are Strings while isCourses and isRecommend are ints,
         * so flag-like fields are not all read the same way.
         */
        private String isCourseType;
        private int isCourses;
        private String isCreateMeeting;
        private int isRecommend;
        private String mainSubjectCode;
        private String mainTeachGrade;
        private String mainTeachSection;
        private String mainTeachSubject;
        /**
         * realName, shortSpell and spellName are independent fields; none is built from another
         * here.
         */
        private String realName;
        private String remark;
        private String safeMainPhone;
        private int schoolId;
        private String schoolName;
        /**
         * seq is only stored; nothing in this class orders teachers by it.
         */
        private int seq;
        private String shortSpell;
        private String spellName;
        /**
         * teaLeave and teaLeaveStr, like teacherType and teacherTypeStr, are stored separately,
         * and setting one does not update the other.
         */
        private String teaLeave;
        private String teaLeaveStr;
        private String teacherType;
        private String teacherTypeStr;
        private int userId;

        public int getAgencyId() {
            return agencyId;
        }

        public void setAgencyId(int agencyId) {
            this.agencyId = agencyId;
        }

        public int getCommentPre() {
            return commentPre;
        }

        public void setCommentPre(int commentPre) {
            this.commentPre = commentPre;
        }

        public int getCourses() {
            return courses;
        }

        public void setCourses(int courses) {
            this.courses = courses;
        }

        /**
         * Returns createTime as stored; any formatting is left to the caller.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIntroducePictureFile() {
            return introducePictureFile;
        }

        public void setIntroducePictureFile(String introducePictureFile) {
            this.introducePictureFile = introducePictureFile;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getIsCourseType() {
            return isCourseType;
        }

        public void setIsCourseType(String isCourseType) {
            this.isCourseType = isCourseType;
        }

        public int getIsCourses() {
            return isCourses;
        }

        public void setIsCourses(int isCourses) {
            this.isCourses = isCourses;
        }

        public String getIsCreateMeeting() {
            return isCreateMeeting;
        }

        public void setIsCreateMeeting(String isCreateMeeting) {
            this.isCreateMeeting = isCreateMeeting;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public String getMainSubjectCode() {
            return mainSubjectCode;
        }

        public void setMainSubjectCode(String mainSubjectCode) {
            this.mainSubjectCode = mainSubjectCode;
        }

        public String getMainTeachGrade() {
            return mainTeachGrade;
        }

        public void setMainTeachGrade(String mainTeachGrade) {
            this.mainTeachGrade = mainTeachGrade;
        }

        public String getMainTeachSection() {
            return mainTeachSection;
        }

        public void setMainTeachSection(String mainTeachSection) {
            this.mainTeachSection = mainTeachSection;
        }

        public String getMainTeachSubject() {
            return mainTeachSubject;
        }

        public void setMainTeachSubject(String mainTeachSubject) {
            this.mainTeachSubject = mainTeachSubject;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Returns the stored value as is, with no masking done here.
         */
        public String getSafeMainPhone() {
            return safeMainPhone;
        }

        public void setSafeMainPhone(String safeMainPhone) {
            this.safeMainPhone = safeMainPhone;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        /**
         * Returns the stored name; it is not looked up from schoolId.
         */
        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getShortSpell() {
            return shortSpell;
        }

        public void setShortSpell(String shortSpell) {
            this.shortSpell = shortSpell;
        }

        public String getSpellName() {
            return spellName;
        }

        public void setSpellName(String spellName) {
            this.spellName = spellName;
        }

        public String getTeaLeave() {
            return teaLeave;
        }

        public void setTeaLeave(String teaLeave) {
            this.teaLeave = teaLeave;
        }

        public String getTeaLeaveStr() {
            return teaLeaveStr;
        }

        public void setTeaLeaveStr(String teaLeaveStr) {
            this.teaLeaveStr = teaLeaveStr;
        }

        public String getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(String teacherType) {
            this.teacherType = teacherType;
        }

        public String getTeacherTypeStr() {
            return teacherTypeStr;
        }

        public void setTeacherTypeStr(String teacherTypeStr) {
            this.teacherTypeStr = teacherTypeStr;
        }

        /**
         * userId is distinct from getId, and neither getter derives from the other.
         */
        public int getUserId() {
            return userId;
        }

        /**
         * Plain assignment, like every setter here, with no range or sign check on the int.
         */
        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
