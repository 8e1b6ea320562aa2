/*
 * Packs and unpacks the three little-endian int fields that come before each piece of a bulk
 * transfer. decode reads from the buffer's current position, advances it by SIZE bytes, and leaves
 * the buffer set to little-endian order.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 大块数据分包发送时每包所带的控制信息(低位在前, 共 SIZE 字节):
 * 通道号, 本包数据在整块中的起始位置, 整块的总字节数.
 */
public class BULKCONTROLDATA {
    public static final int SIZE = 12;

    public int dwChannelID;
    public int dwStartPos;
    public int dwTotalBytes;

    /** 返回已翻转, 可直接读取的 SIZE 字节 */
    public ByteBuffer encode() {
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(dwChannelID);
        buf.putInt(dwStartPos);
        buf.putInt(dwTotalBytes);
        buf.flip();
        return buf;
    }

    public void decode(ByteBuffer buf) {
        buf.order(ByteOrder.LITTLE_ENDIAN);
        dwChannelID = buf.getInt();
        dwStartPos = buf.getInt();
        dwTotalBytes = buf.getInt();
    }
}
