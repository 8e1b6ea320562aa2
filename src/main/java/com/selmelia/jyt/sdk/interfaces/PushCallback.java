package com.selmelia.jyt.sdk.interfaces;

/**
 * 第三方推送的结果回调，由接入方实现
 */
public interface PushCallback {

    /**
     * 推送绑定结果
     */
    void bind(boolean success, String msg);

    /**
     * 推送解绑结果
     */
    void unbind(boolean success, String msg);

    /**
     * 获取推送 token 的结果
     *
     * @param pushType 推送渠道，见 PushTypeEnum
     */
    void getPushToken(boolean success, String token, int pushType, String errorMsg);

    /**
     * 收到透传消息
     */
    void handleMessage(String msgType, String message);
}
