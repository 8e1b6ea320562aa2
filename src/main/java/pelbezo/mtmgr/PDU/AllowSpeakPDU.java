/*
 * A command PDU whose body is two ints, operator then target user. encodeBody and decodeBody write
 * and read them in that order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 允许发言: dwSourceId 为操作者, dwUserID 为对象用户.
 */
public class AllowSpeakPDU extends IPDU {
    public static final short CMD = (short) 0x8110;

    public int dwSourceId;
    public int dwUserID;

    public AllowSpeakPDU() {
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
