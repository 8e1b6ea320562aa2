/*
 * Holds grade-selection data as a serializable three-level tree: grade entries hold child entries,
 * and each child entry holds subjects. Two top-level flags sit beside the list of grade entries.
 * Grade and child entries carry the same seven string fields and differ only in the list they own.
 * Every class in the tree implements Serializable, so the whole structure can go through Java
 * serialization as long as the List implementations stored in it are serializable too. Nothing is
 * validated or defaulted: fields start as null or false until a setter fills them.
 */
package net.quatenex.netstudy.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The two flag accessor pairs follow different naming patterns, isNeedUpdate/setNeedUpdate versus
 * isIsSummer/setIsSummer; anything that finds properties by accessor name sees them exactly as
 * written.
 */
public class GradeSelectEntity implements Serializable {

    private boolean isNeedUpdate;
    private boolean isSummer;

    /**
     * Stays null until setGradeSubject is called, so readers must handle a null list as well as an
     * empty one.
     */
    private List<GradeSubjectBean> gradeSubject;

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public boolean isIsSummer() {
        return isSummer;
    }

    public void setIsSummer(boolean isSummer) {
        this.isSummer = isSummer;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * entity.
     */
    public List<GradeSubjectBean> getGradeSubject() {
        return gradeSubject;
    }

    public void setGradeSubject(List<GradeSubjectBean> gradeSubject) {
        this.gradeSubject = gradeSubject;
    }

    /**
     * One grade entry, whose childs list holds the next level down with the same seven string
     * fields.
     */
    public static class GradeSubjectBean implements Serializable {
        private String childrenName;
        private String containCode;
        private String gradeCode;
        private String gradeName;
        private String nextCode;
        private String parentCode;
        private String summerType;

        private List<ChildsBean> childs;

        @Override
        public String toString() {
            return "GradeSubjectBean{" +
                    "childrenName='" + childrenName + '\'' +
                    ", containCode='" + containCode + '\'' +
                    ", gradeCode='" + gradeCode + '\'' +
                    ", gradeName='" + gradeName + '\'' +
                    ", nextCode='" + nextCode + '\'' +
                    ", parentCode='" + parentCode + '\'' +
                    ", summerType='" + summerType + '\'' +
                    ", childs=" + childs +
                    '}';
        }

        public String getChildrenName() {
            return childrenName;
        }

        public void setChildrenName(String childrenName) {
            this.childrenName = childrenName;
        }

        public String getContainCode() {
            return containCode;
        }

        public void setContainCode(String containCode) {
            this.containCode = containCode;
        }

        public String getGradeCode() {
            return gradeCode;
        }

        public void setGradeCode(String gradeCode) {
            this.gradeCode = gradeCode;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getNextCode() {
            return nextCode;
        }

        public void setNextCode(String nextCode) {
            this.nextCode = nextCode;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getSummerType() {
            return summerType;
        }

        public void setSummerType(String summerType) {
            this.summerType = summerType;
        }

        /**
         * Returns the stored reference; it is null until setChilds is called.
         */
        public List<ChildsBean> getChilds() {
            return childs;
        }

        public void setChilds(List<ChildsBean> childs) {
            this.childs = childs;
        }

        /**
         * A child entry repeats the parent's seven string fields, but it ends the grade nesting:
         * it owns a subjects list instead of childs.
         */
        public static class ChildsBean implements Serializable {

            private String childrenName;
            private String containCode;
            private String gradeCode;
            private String gradeName;
            private String nextCode;
            private String parentCode;
            private String summerType;

            @Override
            public String toString() {
                return "ChildsBean{" +
                        "childrenName='" + childrenName + '\'' +
                        ", containCode='" + containCode + '\'' +
                        ", gradeCode='" + gradeCode + '\'' +
                        ", gradeName='" + gradeName + '\'' +
                        ", nextCode='" + nextCode + '\'' +
                        ", parentCode='" + parentCode + '\'' +
                        ", summerType='" + summerType + '\'' +
                        ", subjects=" + subjects +
                        '}';
            }

            /**
             * The leaf list of the tree; it is null until setSubjects is called.
             */
            private List<SubjectsBean> subjects;

            public String getChildrenName() {
                return childrenName;
            }

            public void setChildrenName(String childrenName) {
                this.childrenName = childrenName;
            }

            public String getContainCode() {
                return containCode;
            }

            public void setContainCode(String containCode) {
                this.containCode = containCode;
            }

            public String getGradeCode() {
                return gradeCode;
            }

            public void setGradeCode(String gradeCode) {
                this.gradeCode = gradeCode;
            }

            public String getGradeName() {
                return gradeName;
            }

            public void setGradeName(String gradeName) {
                this.gradeName = gradeName;
            }

            public String getNextCode() {
                return nextCode;
            }

            public void setNextCode(String nextCode) {
                this.nextCode = nextCode;
            }

            public String getParentCode() {
                return parentCode;
            }

            public void setParentCode(String parentCode) {
                this.parentCode = parentCode;
            }

            public String getSummerType() {
                return summerType;
            }

            public void setSummerType(String summerType) {
                this.summerType = summerType;
            }

            public List<SubjectsBean> getSubjects() {
                return subjects;
            }

            public void setSubjects(List<SubjectsBean> subjects) {
                this.subjects = subjects;
            }

            /**
             * A subject leaf with a code, a full name and a short name, all plain strings with no
             * further nesting.
             */
            public static class SubjectsBean implements Serializable {
                private String subjectCode;
                private String subjectName;
                private String shortName;

                @Override
                public String toString() {
                    return "SubjectsBean{" +
                            "subjectCode='" + subjectCode + '\'' +
                            ", subjectName='" + subjectName + '\'' +
                            ", shortName='" + shortName + '\'' +
                            '}';
                }

                /**
                 * Every accessor below simply reads or replaces its field with no checks, so empty
                 * or null values pass through unchanged.
                 */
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

                public String getShortName() {
                    return shortName;
                }

                public void setShortName(String shortName) {
                    this.shortName = shortName;
                }
            }
        }
    }
}
