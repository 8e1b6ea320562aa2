package com.norletia.cossdk;

/**
 * Receives the outcome of one upload. Progress is a percentage, where 100 means complete.
 */
public interface UploadCallback {
    /**
     * @param url 返回url
     */
    public void uploadSucc(String url);

    /**
     * 通知当前对应进度
     * @param per 进度
     */
    public void uploadProgress(float per);

    /**
     * 返回错误消息
     * @param msg 错误消息
     */
    public void uploadFail(String msg);
}
