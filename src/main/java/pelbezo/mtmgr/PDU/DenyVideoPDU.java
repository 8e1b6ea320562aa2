/*
 * Holds two 4-byte user ids as an 8-byte body. The layout is the same as DenySpeakPDU's, so only
 * the command number checked by IPDU.decode separates them.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 停止接收某用户的视频: dwSourceId 为请求者, dwUserID 为视频所属用户.
 */
public class DenyVideoPDU extends IPDU {
    public static final short CMD = (short) 0x8113;

    public int dwSourceId;
    public int dwUserID;

    public DenyVideoPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(dwSourceId);
        buf.putInt(dwUserID);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        dwSourceId = buf.getInt();
        dwUserID = buf.getInt();
    }
}
