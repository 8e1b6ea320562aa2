/*
 * Serializable data holder for one subjective exercise without an answer card: content, title,
 * type, id, path format, finished status and a list of answer pictures. NoCardExerModel takes it
 * from the response payload and SelfRevisePresenter passes it to the view. Being Serializable lets
 * it travel in a Bundle or Intent extra, which also needs PicBean to be Serializable, since list
 * elements are serialized with it.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.model;

import java.io.Serializable;
import java.util.List;

public class NoCardExerEntity implements Serializable{
    
    private String content;
    private String pathFormat;
    private String exerType;
    private String exerId;
    private String title;
    /**
     * May be null when no pictures are set; the getter returns this same list, so changes to it
     * change the entity.
     */
    private List<PicBean> answerPics;
    private int finishedStatus;  // 是否完成作业
    
    public int getFinishedStatus() {
        return finishedStatus;
    }
    
    public void setFinishedStatus(int finishedStatus) {
        this.finishedStatus = finishedStatus;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getPathFormat() {
        return pathFormat;
    }
    
    public void setPathFormat(String pathFormat) {
        this.pathFormat = pathFormat;
    }
    
    public String getExerType() {
        return exerType;
    }
    
    public void setExerType(String exerType) {
        this.exerType = exerType;
    }
    
    public String getExerId() {
        return exerId;
    }
    
    public void setExerId(String exerId) {
        this.exerId = exerId;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public List<PicBean> getAnswerPics() {
        return answerPics;
    }
    
    public void setAnswerPics(List<PicBean> answerPics) {
        this.answerPics = answerPics;
    }
    
    /**
     * One answer picture as a file name and path; being a static nested class it holds no
     * reference to an outer instance and serializes on its own.
     */
    public static class PicBean implements Serializable {
        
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
