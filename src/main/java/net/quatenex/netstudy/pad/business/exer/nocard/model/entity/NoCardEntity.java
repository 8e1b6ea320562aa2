/*
 * Holds one no-card exercise detail, which requestDetail receives as the data of a BaseResponse.
 * It carries URLs for the document, the document file, the analysis and the answer area, along
 * with a title, a remark, an operate value, a path format, a type and a redo flag. It is a plain
 * Serializable bean with getters and setters and has no checks of its own.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model.entity;

import java.io.Serializable;

public class NoCardEntity implements Serializable {

    private String operate;
    private String pathFormat;
    private String exerType;
    private String documentUrl;

    /**
     * Reads the same field as getCanRedo, so either name returns canRedo.
     */
    public boolean isCanRedo() {
        return canRedo;
    }

    public String getExerTitle() {
        return exerTitle;
    }

    public void setExerTitle(String exerTitle) {
        this.exerTitle = exerTitle;
    }

    private String exerTitle;
    private String documentFileUrl;
    /**
     * False until it is set, which is the Java default for a boolean field.
     */
    private boolean canRedo;
    private String analysisUrl;
    private String answerAreaUrl;
    private String remark;


    public String getDocumentFileUrl() {
        return documentFileUrl;
    }

    public void setDocumentFileUrl(String documentFileUrl) {
        this.documentFileUrl = documentFileUrl;
    }

    /**
     * The second reader of canRedo, alongside isCanRedo.
     */
    public boolean getCanRedo() {
        return canRedo;
    }

    public void setCanRedo(boolean canRedo) {
        this.canRedo = canRedo;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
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

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public String getAnalysisUrl() {
        return analysisUrl;
    }

    public void setAnalysisUrl(String analysisUrl) {
        this.analysisUrl = analysisUrl;
    }

    public String getAnswerAreaUrl() {
        return answerAreaUrl;
    }

    public void setAnswerAreaUrl(String answerAreaUrl) {
        this.answerAreaUrl = answerAreaUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Prints seven fields; exerTitle, documentFileUrl and canRedo are left out, so log lines do
     * not show them.
     */
    @Override
    public String toString() {
        return "NoCardEntity{" +
                "operate='" + operate + '\'' +
                ", pathFormat='" + pathFormat + '\'' +
                ", exerType='" + exerType + '\'' +
                ", documentUrl='" + documentUrl + '\'' +
                ", analysisUrl='" + analysisUrl + '\'' +
                ", answerAreaUrl='" + answerAreaUrl + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
