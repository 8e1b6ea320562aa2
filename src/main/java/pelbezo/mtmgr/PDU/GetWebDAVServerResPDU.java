/*
 * Carries one GBK string as a 2-byte byte length followed by its bytes, so an empty string gives a
 * 2-byte body.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 网盘服务器请求的应答, strDataSvrInfo 为服务器信息串.
 */
public class GetWebDAVServerResPDU extends IPDU {
    public static final short CMD = (short) 0x8106;

    public String strDataSvrInfo = "";

    public GetWebDAVServerResPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        putString(buf, strDataSvrInfo);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        strDataSvrInfo = getString(buf);
    }
}
