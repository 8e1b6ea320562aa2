package com.selmelia.jyt.sdk.interfaces;

/**
 * 消息回调通知
 */
public interface MsgCallback {
    /**
     * 在系统消息到达时，被外部直接打开时调用
     * @param type 类型
     */
    void clickByOutApp(String type);
}
