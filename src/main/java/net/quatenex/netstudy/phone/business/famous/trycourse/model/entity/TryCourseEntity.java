/*
 * Holds one trial course and the similar courses listed with it, as plain serializable beans.
 * RecommendBean uses rec-prefixed names for its id, agency id and name, so it does not share field
 * names with the outer class.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.model.entity;

import java.io.Serializable;
import java.util.List;

public class TryCourseEntity implements Serializable {
    private String id;
    private String name;
    private String gradeName;
    private String subjectName;
    /**
     * The play count is an int and reads 0 when the data leaves it out.
     */
    private int playNum;
    private String pictureFile;
    /**
     * localFile sits beside pictureFile as a second, separate string. Nothing here relates the
     * two.
     */
    private String localFile;
    /**
     * The list stays null until set, and the setter keeps the caller's list reference.
     */
    private List<RecommendBean> kindredCourses;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public List<RecommendBean> getKindredCourses() {
        return kindredCourses;
    }

    public void setKindredCourses(List<RecommendBean> kindredCourses) {
        this.kindredCourses = kindredCourses;
    }

    /**
     * Only this nested type carries coursetype, so code reading the course type for the outer
     * course has no field for it here.
     */
    public static class RecommendBean implements Serializable {
        private String recId;
        private String recAgencyId;
        private String recName;
        private String coursetype;

        public String getRecId() {
            return recId;
        }

        public void setRecId(String recId) {
            this.recId = recId;
        }

        public String getRecAgencyId() {
            return recAgencyId;
        }

        public void setRecAgencyId(String recAgencyId) {
            this.recAgencyId = recAgencyId;
        }

        public String getRecName() {
            return recName;
        }

        public void setRecName(String recName) {
            this.recName = recName;
        }

        public String getCoursetype() {
            return coursetype;
        }

        public void setCoursetype(String coursetype) {
            this.coursetype = coursetype;
        }
    }
}
