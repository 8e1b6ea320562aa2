package com.selmelia.base.wpcf.listener;

/**
 * 与服务器的连接断开（不是本地主动关闭）时回调
 */
public interface DisconnectedListener {
    void onDisconnected();
}
