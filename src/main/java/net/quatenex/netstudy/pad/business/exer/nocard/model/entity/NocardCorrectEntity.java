/*
 * Holds the correction view of one exercise, which NoCardCorrectModel.request receives as response
 * data. It has a title, a status, homework and corrected image URLs, grade and range text, the
 * teacher's remark, a works count and a list of remark entries. The nested ExerRemarksBean is one
 * remark entry with ids, text and two long timestamps. Both types are plain Serializable beans
 * without checks.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model.entity;

import java.io.Serializable;
import java.util.List;

public class NocardCorrectEntity implements Serializable {

    private String title;
    /**
     * Kept as a string rather than a number or enum; this class fixes no set of allowed values.
     */
    private String correctStatus;
    private String exerId;
    // 作业图片url
    private String homeworkUrl;
    // 个人学生作业图片url
    private String correctedUrl;
    // 年级信息
    private String gradeLevel;
    // 个人作业范围
    private String rangeInfo;
    // 教师批示
    private String teacherRemark;

    public String getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public String getCorrectedUrl() {
        return correctedUrl;
    }

    public void setCorrectedUrl(String correctedUrl) {
        this.correctedUrl = correctedUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public String getExerId() {
        return exerId;
    }

    public void setExerId(String exerId) {
        this.exerId = exerId;
    }

    public String getHomeworkUrl() {
        return homeworkUrl;
    }

    public void setHomeworkUrl(String homeworkUrl) {
        this.homeworkUrl = homeworkUrl;
    }

    public String getRangeInfo() {
        return rangeInfo;
    }

    public void setRangeInfo(String rangeInfo) {
        this.rangeInfo = rangeInfo;
    }

    public String getTeacherRemark() {
        return teacherRemark;
    }

    public void setTeacherRemark(String teacherRemark) {
        this.teacherRemark = teacherRemark;
    }

    /**
     * Reads a field declared below the accessors; as an int, it is 0 until set.
     */
    public int getUserWorksNum() {
        return userWorksNum;
    }

    public void setUserWorksNum(int userWorksNum) {
        this.userWorksNum = userWorksNum;
    }

    /**
     * The list is returned and stored as the same reference, with no copy, and is null until set.
     */
    public List<ExerRemarksBean> getExerRemarks() {
        return exerRemarks;
    }

    public void setExerRemarks(List<ExerRemarksBean> exerRemarks) {
        this.exerRemarks = exerRemarks;
    }

    // 订正次数
    private int userWorksNum;

    // 标注列表
    private List<ExerRemarksBean> exerRemarks;

    /**
     * One remark entry; its only constructor takes two arguments, so the class has no no-argument
     * constructor.
     */
    public static class ExerRemarksBean implements Serializable {
        private int agencyId;
        /**
         * Both times are plain longs, and this class fixes no unit or epoch for them.
         */
        private long createTime;
        private String id;
        private long modifyTime;
        private String remarks;
        private String userId;

        public int getAgencyId() {
            return agencyId;
        }

        public void setAgencyId(int agencyId) {
            this.agencyId = agencyId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Sets only id and remarks; agencyId, createTime and modifyTime stay 0 and userId stays
         * null until their setters run.
         */
        public ExerRemarksBean(String id, String remarks) {
            this.id = id;
            this.remarks = remarks;
        }
    }
}
