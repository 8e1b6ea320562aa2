/*
 * Holds a file's name and path as two independent strings; nothing here derives one from the other
 * or checks that the path points at an existing file.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

import java.io.Serializable;

public class PathImgEntity implements Serializable {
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
