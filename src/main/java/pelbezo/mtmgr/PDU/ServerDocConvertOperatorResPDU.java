/*
 * Models the server's reply to a document conversion request. encodeBody writes the 4-byte status
 * code and then the two strings, and decodeBody reads them back in that same order. A change to
 * either method must be matched in the other.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 文档转换请求的应答(命令号 -32174): 文档的状态码 m_dwResponse.
 */
public class ServerDocConvertOperatorResPDU extends IPDU {
    public static final short CMD = (short) -32174;

    public int m_dwResponse;
    public String m_strDocDBID = "";
    public String m_strDocGUID = "";

    public ServerDocConvertOperatorResPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(m_dwResponse);
        putString(buf, m_strDocDBID);
        putString(buf, m_strDocGUID);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        m_dwResponse = buf.getInt();
        m_strDocDBID = getString(buf);
        m_strDocGUID = getString(buf);
    }
}
