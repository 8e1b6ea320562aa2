/*
 * Immutable value: the three strings are set only in the constructor and never change. Being
 * Serializable, the bean can be placed in an Intent or Bundle extra.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model.entity;

import java.io.Serializable;

/**
 * 批改（涂鸦）后待上传的一张图片：图片 id、本地文件路径、服务器上的相对路径格式
 */
public class DoodlePicBean implements Serializable {

    private String id;
    private String filePath;
    private String relativeFilePath;

    public DoodlePicBean(String id, String filePath, String relativeFilePath) {
        this.id = id;
        this.filePath = filePath;
        this.relativeFilePath = relativeFilePath;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRelativeFilePath() {
        return relativeFilePath;
    }
}
