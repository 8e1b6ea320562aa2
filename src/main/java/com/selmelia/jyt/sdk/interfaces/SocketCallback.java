package com.selmelia.jyt.sdk.interfaces;

/**
 * @ClassName SocketCallback
 * @Description socket连接回调接口
 */
public interface SocketCallback {

    /**
     * 连接成功后的回调
     * @param result 是否成功
     * @param errorMessage 错误消息
     */
    void connected(boolean result, String errorMessage);

    /**
     * 断开连接后执行此方法
     */
    void disconnect();

    /**
     * 被踢下线后执行此方法
     */
    void kickedOut();

    /**
     * 解绑后执行此方法
     */
    void unbind();
}
