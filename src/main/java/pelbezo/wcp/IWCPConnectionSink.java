package pelbezo.wcp;

import java.nio.ByteBuffer;

/**
 * WCP 连接的事件接收者. 回调都在连接线程上.
 */
public interface IWCPConnectionSink {
    /** 连接完成: nResult 0 成功, 否则为失败码(9 连接失败, 11 异常, 16 握手超时, 17 握手应答不符) */
    void onConnect(IWCPConnection conn, int nResult);

    /** 收到一帧数据(已去掉帧头和类型字节) */
    void onReceive(IWCPConnection conn, ByteBuffer buffer);

    /** 连接断开, nReason 为断开原因码 */
    void onDisconnect(IWCPConnection conn, int nReason);
}
