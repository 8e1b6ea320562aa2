/*
 * Carries a student's answer and revision for one no-card exercise. It holds text content, answer
 * pictures as plain strings and revision pictures as name-and-path pairs. Both requestNoCardRight
 * and requestNoCardRevise deliver it. It is a plain Serializable bean with no checks.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model.entity;

import java.io.Serializable;
import java.util.List;

public class NoCardRightEntity implements Serializable {

    private String endMsg;
    private String exerId;
    private String pathFormat;
    private String exerHomeworkId;
    private String stuAnswerContent;
    private String stuReviseContent;
    /**
     * Each revision picture keeps a file name and a path, unlike stuAnswerPics, which holds bare
     * strings.
     */
    private List<PicBean> revisePics;
    
    private List<String> stuAnswerPics;

    public String getEndMsg() {
        return endMsg;
    }

    public void setEndMsg(String endMsg) {
        this.endMsg = endMsg;
    }

    public List<PicBean> getRevisePics() {
        return revisePics;
    }

    public String getStuReviseContent() {
        return stuReviseContent;
    }

    public void setStuReviseContent(String stuReviseContent) {
        this.stuReviseContent = stuReviseContent;
    }

    /**
     * Stores the list reference as given, with no copy, so later changes to the caller's list show
     * here.
     */
    public void setRevisePics(List<PicBean> revisePics) {
        this.revisePics = revisePics;
    }

    public String getStuAnswerContent() {
        return stuAnswerContent;
    }

    public void setStuAnswerContent(String stuAnswerContent) {
        this.stuAnswerContent = stuAnswerContent;
    }

    public String getPathFormat() {
        return pathFormat;
    }

    public void setPathFormat(String pathFormat) {
        this.pathFormat = pathFormat;
    }

    public String getExerId() {
        return exerId;
    }

    public void setExerId(String exerId) {
        this.exerId = exerId;
    }

    public String getExerHomeworkId() {
        return exerHomeworkId;
    }

    public void setExerHomeworkId(String exerHomeworkId) {
        this.exerHomeworkId = exerHomeworkId;
    }
    
    public List<String> getStuAnswerPics() {
        return stuAnswerPics;
    }

    /**
     * Like setRevisePics, this stores the list as given.
     */
    public void setStuAnswerPics(List<String> stuAnswerPics) {
        this.stuAnswerPics = stuAnswerPics;
    }

    /**
     * Serializable like its owner, so a NoCardRightEntity that holds revision pictures can be
     * serialized whole.
     */
    public static class PicBean implements Serializable {
        /**
         * fileName : 文件名
         * filePath : 文件路径
         */

        private String fileName;
        private String filePath;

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
    }
}
