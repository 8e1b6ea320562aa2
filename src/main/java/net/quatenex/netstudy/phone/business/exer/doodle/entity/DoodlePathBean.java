/*
 * Serializable holder for one answer image's paths: the server filePath used as the cache key, the
 * local preview or original file, and the local corrected (doodled) file. localPath points at
 * whichever of these is currently shown.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.entity;

import java.io.Serializable;

/**
 * <p/>
 * TODO 打印该类的方法必须重写toString！！！
 * TODO 打印该类的方法必须重写toString！！！
 * TODO 打印该类的方法必须重写toString！！！
 */
public class DoodlePathBean  implements Serializable {

    private String filePath;//服务器图片路径

    private String localFilePath;//本地图片路径


    private String localNewFilePath;//本地涂鸦后的图片路径

    private String localPath;//本地图片缓存地址


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }


    public String getLocalNewFilePath() {
        return localNewFilePath;
    }

    public void setLocalNewFilePath(String localNewFilePath) {
        this.localNewFilePath = localNewFilePath;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public DoodlePathBean() {
    }

    public DoodlePathBean(String filePath, String localFilePath, String localNewFilePath, String localPath) {
        this.filePath = filePath;
        this.localFilePath = localFilePath;
        this.localNewFilePath = localNewFilePath;
        this.localPath = localPath;


    }

    /**
     * 重要， 是否以预览图还是正式图
     *
     * @return true   表示使用正式图，相反false就是预览图
     */
    public boolean isLocalNewFilePath() {
        // String equality, so true only when localPath was set to the same value as
        // localNewFilePath; a null localPath throws NullPointerException.
        return this.localPath.equals(localNewFilePath);
    }


    @Override
    public String toString() {

        return "filePath:" + filePath + ",localFilePath:" + localFilePath + ",localNewFilePath:" + localNewFilePath + ",localPath:" + localPath;
    }

}
