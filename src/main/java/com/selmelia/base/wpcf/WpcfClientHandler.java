package com.selmelia.base.wpcf;

import org.apache.mina.core.session.IoSession;

/**
 * WpcfClient 收到服务器数据时的回调
 */
public interface WpcfClientHandler {

    /**
     * 被服务器踢下线（同一账号在别处登录）
     */
    void kickedOutByServer();

    /**
     * 服务器推来的消息（命令最高位为 0）
     */
    void receivedMessage(IoSession session, String jobId, String messageId, int command, byte[] msgBytes);

    /**
     * 对本端所发消息的响应（命令最高位为 1）
     */
    void messageResponsed(String jobId, String messageId, int command, byte[] msgBytes);
}
