/*
 * Pairs an answer picture's path with its upload status code; both are set in the constructor and
 * can change later through the setters as the upload moves on.
 */
package net.quatenex.netstudy.phone.business.exer.card.model.entity;

import java.io.Serializable;

/**
 * 作答图片及其上传状态。
 */
public class ResultPicEntity implements Serializable {
    private String path;  // 本地路径或服务器地址
    private int status;  // 0 上传中，1 已上传，2 上传失败

    public ResultPicEntity(String path, int status) {
        this.path = path;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; nothing here limits the value to the listed codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
