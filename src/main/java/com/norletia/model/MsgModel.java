/*
 * Pairs a local path with two URLs; toString prints all three.
 */
package com.norletia.model;

public class MsgModel {
    public String path;
    public String url;
    public String imageUrl;
    /**
     * The empty-string defaults are replaced at once, so null arguments leave the fields null.
     */
    public MsgModel(String localPath,String url,String imageUrl)
    {
        this.path = "";
        this.url = "";
        this.imageUrl = "";
        this.path = localPath;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "localPath" + this.path + " url " + this.url + " imageUrl " +this.imageUrl;
    }
}
