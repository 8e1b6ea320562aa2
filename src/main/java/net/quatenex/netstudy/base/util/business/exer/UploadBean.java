/*
 * Serializable holder of three strings: a path, its format and a free text value. They are set
 * together through the constructor or one at a time through setters, and being Serializable lets
 * the holder be put into Intent or Bundle extras.
 */
package net.quatenex.netstudy.base.util.business.exer;

import java.io.Serializable;

public class UploadBean implements Serializable {

    private String path;

    private String pathFormat;

    private String str;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathFormat() {
        return pathFormat;
    }

    public void setPathFormat(String pathFormat) {
        this.pathFormat = pathFormat;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public UploadBean(String path, String pathFormat, String str) {
        this.path = path;
        this.pathFormat = pathFormat;
        this.str = str;
    }

}
