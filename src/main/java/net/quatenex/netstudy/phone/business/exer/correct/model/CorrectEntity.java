/*
 * Holds a grade level and a teacher's remark as two nullable strings, each with a plain getter and
 * setter and no validation or defaults.
 */
package net.quatenex.netstudy.phone.business.exer.correct.model;

public class CorrectEntity {
    private String gradeLevel;
    private String teacherRemark;

    public String getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public String getTeacherRemark() {
        return teacherRemark;
    }

    public void setTeacherRemark(String teacherRemark) {
        this.teacherRemark = teacherRemark;
    }
}
