package pelbezo.wcp;

import java.nio.ByteBuffer;

/**
 * 与课堂服务器之间的一条 WCP 连接(TCP, 端口 7000).
 */
public interface IWCPConnection {
    int setSink(IWCPConnectionSink sink);

    int connect(String strIP, int nPort, byte conn_type);

    /** nIP 为低位在前的 IPv4 地址 */
    int connect(int nIP, int nPort, byte conn_type);

    int send(ByteBuffer buffer);

    int disconnect();

    byte getConType();

    boolean isConnected();

    /** 取连接参数: 259 发送流量, 260 接收流量 */
    String getOpt(int optname);
}
