/*
 * Sends a user id, a web user id and one status byte as a 13-byte body, read back in that same
 * order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 课堂中定时发给代理服务器的保活包, 带客户端状态.
 */
public class KeepAliveDataPDU extends IPDU {
    public static final short CMD = (short) 0x8120;

    public int dwUserID;
    public long ullWebUserID;
    public byte wClientStatus;

    public KeepAliveDataPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(dwUserID);
        buf.putLong(ullWebUserID);
        buf.put(wClientStatus);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        dwUserID = buf.getInt();
        ullWebUserID = buf.getLong();
        wClientStatus = buf.get();
    }
}
