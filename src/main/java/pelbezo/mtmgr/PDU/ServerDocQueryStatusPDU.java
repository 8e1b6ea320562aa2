/*
 * Asks the server for the conversion status of a user's documents; the body is just the 4-byte
 * user ID.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 查询本人在服务器上转换中的文档的状态.
 */
public class ServerDocQueryStatusPDU extends IPDU {
    /**
     * Cast to short, 0x8253 is -32173, which falls between the conversion reply (-32174) and the
     * status reply (-32172).
     */
    public static final short CMD = (short) 0x8253;

    public int m_dwUserID;

    public ServerDocQueryStatusPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(m_dwUserID);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        m_dwUserID = buf.getInt();
    }
}
