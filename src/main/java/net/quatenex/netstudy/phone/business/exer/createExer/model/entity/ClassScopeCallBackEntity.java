/*
 * Holds what a web page returns after a class scope is picked: teachers grouped under string keys,
 * display names under string keys, and the grade, section, mode and subject choice as text. Its
 * two map fields have exactly the types of QuickPublishEntity's classTeachers and classNameMap, so
 * those maps can be handed over without conversion.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 网页选择班级范围后回传的数据。
 */
public class ClassScopeCallBackEntity implements Serializable {
    /**
     * Reuses QuickPublishEntity.ClassTeachersBean as the element type; that shared type is what
     * lets this map go straight into QuickPublishEntity.setClassTeachers.
     */
    private Map<String, List<QuickPublishEntity.ClassTeachersBean>> classJson;
    private Map<String, String> classNameMap;
    /**
     * Kept as a String here, while QuickPublishEntity.classNum is an int, so moving it across
     * needs a parse: Integer.parseInt("3") gives 3, and null or non-numeric text throws
     * NumberFormatException.
     */
    private String classNum;
    private String enterYear;
    private String section;
    private String sectionName;
    private String exerMode;
    private String subjectName;

    public Map<String, List<QuickPublishEntity.ClassTeachersBean>> getClassJson() {
        return classJson;
    }

    public void setClassJson(Map<String, List<QuickPublishEntity.ClassTeachersBean>> classJson) {
        this.classJson = classJson;
    }

    public Map<String, String> getClassNameMap() {
        return classNameMap;
    }

    public void setClassNameMap(Map<String, String> classNameMap) {
        this.classNameMap = classNameMap;
    }

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }

    public String getEnterYear() {
        return enterYear;
    }

    public void setEnterYear(String enterYear) {
        this.enterYear = enterYear;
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

    public String getExerMode() {
        return exerMode;
    }

    public void setExerMode(String exerMode) {
        this.exerMode = exerMode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
