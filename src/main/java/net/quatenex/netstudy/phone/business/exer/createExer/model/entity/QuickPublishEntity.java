/*
 * Collects every value of a quick homework assignment under edit: the course and title, text
 * content, subject and grade choice, the chosen classes with their teachers, the course teachers,
 * and the pictures and attachments for both question and answer. The nested bean types describe
 * the entries of those lists and maps, and each one implements Serializable, so the whole object
 * graph can go through Java serialization. Values come from holders such as
 * ClassScopeCallBackEntity and WebCallBackEntity, whose matching fields are sometimes typed
 * differently, so some of them need converting on the way in.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 快速布置作业的编辑数据。
 */
public class QuickPublishEntity implements Serializable {
    /**
     * Primitive fields start at 0 when never set, so a zero id cannot be told apart from one that
     * was never assigned.
     */
    private long id;
    /**
     * WebCallBackEntity delivers the course id and the sequence as Strings, so filling this int
     * and courseSeq needs a parse: "15" becomes 15, while text like "abc" throws
     * NumberFormatException.
     */
    private int courseId;
    private String courseName;
    private int courseSeq;
    private String pathFormat;
    private String title;
    private String remark;
    private String answerContent;
    private String subjectCode;
    private String subjectName;
    private String exerMode;
    private String section;
    private String sectionName;
    private String enterYear;
    /**
     * An int here, though ClassScopeCallBackEntity sends the same value as a String.
     */
    private int classNum;
    /**
     * Has the same type as ClassScopeCallBackEntity.classJson, so that map can be assigned here
     * directly. Serialization only works if the map and its lists are serializable implementations
     * such as HashMap and ArrayList; otherwise writing the object throws NotSerializableException.
     */
    private Map<String, List<ClassTeachersBean>> classTeachers;
    private Map<String, String> classNameMap;
    private List<CourseTeachersBean> courseTeachers;
    /**
     * Question and answer pictures share AnswerPicsBean, and question and answer files share
     * AnswerFilesBean, so the field an entry sits in, not its type, tells which side it belongs
     * to.
     */
    private List<AnswerPicsBean> answerPics;
    private List<AnswerPicsBean> questionPics;
    private List<AnswerFilesBean> answerFiles;
    private List<AnswerFilesBean> questionFiles;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseSeq() {
        return courseSeq;
    }

    public void setCourseSeq(int courseSeq) {
        this.courseSeq = courseSeq;
    }

    public String getPathFormat() {
        return pathFormat;
    }

    public void setPathFormat(String pathFormat) {
        this.pathFormat = pathFormat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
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

    public String getExerMode() {
        return exerMode;
    }

    public void setExerMode(String exerMode) {
        this.exerMode = exerMode;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getEnterYear() {
        return enterYear;
    }

    public void setEnterYear(String enterYear) {
        this.enterYear = enterYear;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public Map<String, List<ClassTeachersBean>> getClassTeachers() {
        return classTeachers;
    }

    public void setClassTeachers(Map<String, List<ClassTeachersBean>> classTeachers) {
        this.classTeachers = classTeachers;
    }

    public Map<String, String> getClassNameMap() {
        return classNameMap;
    }

    public void setClassNameMap(Map<String, String> classNameMap) {
        this.classNameMap = classNameMap;
    }

    public List<CourseTeachersBean> getCourseTeachers() {
        return courseTeachers;
    }

    public void setCourseTeachers(List<CourseTeachersBean> courseTeachers) {
        this.courseTeachers = courseTeachers;
    }

    public List<AnswerPicsBean> getAnswerPics() {
        return answerPics;
    }

    public void setAnswerPics(List<AnswerPicsBean> answerPics) {
        this.answerPics = answerPics;
    }

    public List<AnswerPicsBean> getQuestionPics() {
        return questionPics;
    }

    public void setQuestionPics(List<AnswerPicsBean> questionPics) {
        this.questionPics = questionPics;
    }

    public List<AnswerFilesBean> getAnswerFiles() {
        return answerFiles;
    }

    public void setAnswerFiles(List<AnswerFilesBean> answerFiles) {
        this.answerFiles = answerFiles;
    }

    public List<AnswerFilesBean> getQuestionFiles() {
        return questionFiles;
    }

    public void setQuestionFiles(List<AnswerFilesBean> questionFiles) {
        this.questionFiles = questionFiles;
    }

    /**
     * ClassTeachersBean and CourseTeachersBean have the same two fields but are separate types, so
     * a list of one cannot be assigned to a field of the other without copying each entry. Neither
     * overrides equals, so unlike TeacherAdapterEntity, two entries with the same userId count as
     * different objects in a set.
     */
    public static class ClassTeachersBean implements Serializable {
        private int userId;
        private String realName;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

    public static class CourseTeachersBean implements Serializable {
        private int userId;
        private String realName;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

    /**
     * Holds only a path string; nothing here records where the picture is stored or whether its
     * upload has finished.
     */
    public static class AnswerPicsBean implements Serializable {
        private String filePath;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    public static class AnswerFilesBean implements Serializable {
        private String fileName;
        private String filePath;
        /**
         * The size is stored as ready-made text, so it can be shown as is but must be parsed
         * before any arithmetic or sorting by size.
         */
        private String fileSizeStr;
        /**
         * Stored apart from fileName, so nothing here keeps the two consistent when one of them
         * changes.
         */
        private String extName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFileSizeStr() {
            return fileSizeStr;
        }

        public void setFileSizeStr(String fileSizeStr) {
            this.fileSizeStr = fileSizeStr;
        }

        public String getExtName() {
            return extName;
        }

        public void setExtName(String extName) {
            this.extName = extName;
        }
    }
}
