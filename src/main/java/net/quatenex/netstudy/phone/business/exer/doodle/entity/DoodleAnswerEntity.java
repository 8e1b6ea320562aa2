/*
 * Holds the answers a correcting page shows: one url plus a list of answers, each with a title, a
 * score, the ids that tie it to an exercise, an answer and a homework, a last-answer flag and a
 * list of image entries. Each image entry keeps several path strings and a text value side by
 * side. Nothing here derives one of them from another, so whoever fills them has to keep them
 * consistent. Every level implements Serializable, so the lists assigned must be serializable too.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 批改页要显示的作答。
 */
public class DoodleAnswerEntity implements Serializable {
    /**
     * A single url for the whole entity, not one per answer.
     */
    private String url;
    private List<AnswersBean> answers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public static class AnswersBean implements Serializable {
        private String title;
        /**
         * A boxed Float, so it can be null, and unboxing a null into a float throws
         * NullPointerException.
         */
        private Float questionScore;
        /**
         * These ids are kept as Strings, so compare them with equals, since == only checks whether
         * two references are the same object.
         */
        private String exerId;
        private String answerId;
        private String homeWorkId;
        private boolean isLastAnswer;
        private List<ImagesBean> contents;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Float getQuestionScore() {
            return questionScore;
        }

        public void setQuestionScore(Float questionScore) {
            this.questionScore = questionScore;
        }

        public String getExerId() {
            return exerId;
        }

        public void setExerId(String exerId) {
            this.exerId = exerId;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getHomeWorkId() {
            return homeWorkId;
        }

        public void setHomeWorkId(String homeWorkId) {
            this.homeWorkId = homeWorkId;
        }

        /**
         * Named isIsLastAnswer after the field, so java.beans introspection reports a property
         * called isLastAnswer.
         */
        public boolean isIsLastAnswer() {
            return isLastAnswer;
        }

        public void setIsLastAnswer(boolean isLastAnswer) {
            this.isLastAnswer = isLastAnswer;
        }

        public List<ImagesBean> getContents() {
            return contents;
        }

        public void setContents(List<ImagesBean> contents) {
            this.contents = contents;
        }

        public static class ImagesBean implements Serializable {
            private String id;
            private String filePath;
            /**
             * newFilePath and localNewFilePath are separate strings; setting one changes neither
             * the other nor filePath.
             */
            private String newFilePath;
            private String localNewFilePath;
            private String textPath;
            private String text;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public String getNewFilePath() {
                return newFilePath;
            }

            public void setNewFilePath(String newFilePath) {
                this.newFilePath = newFilePath;
            }

            public String getLocalNewFilePath() {
                return localNewFilePath;
            }

            public void setLocalNewFilePath(String localNewFilePath) {
                this.localNewFilePath = localNewFilePath;
            }

            public String getTextPath() {
                return textPath;
            }

            public void setTextPath(String textPath) {
                this.textPath = textPath;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
