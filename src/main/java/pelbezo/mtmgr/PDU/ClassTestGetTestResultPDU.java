/*
 * Encodes and decodes a request that carries only the asker's web user id. The id is an 8-byte
 * little-endian long after the 2-byte command, so the body is always 8 bytes.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 课堂练习: 向服务器要练习结果(命令号 -32191), 服务器以 ClassTestNotifyTestResultPDU 回答.
 */
public class ClassTestGetTestResultPDU extends IPDU {
    public static final short CMD = (short) -32191;

    public long ullWebUserID;

    public ClassTestGetTestResultPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putLong(ullWebUserID);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        ullWebUserID = buf.getLong();
    }
}
