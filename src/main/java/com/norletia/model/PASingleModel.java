/*
 * Search response wrapper with status fields and SearchData; toString shows only success and msg.
 */
package com.norletia.model;

public class PASingleModel {
    public String code;

    public long timestamp;

    public String msg;

    public boolean success;

    public SearchData data;

    @Override
    public String toString() {
        String strModel = "";
        strModel += "success " + this.success;
        strModel += " msg " + this.msg;
        return strModel;
    }
}
