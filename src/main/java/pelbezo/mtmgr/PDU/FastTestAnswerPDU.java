/*
 * Sends an answer as a web user id followed by one answer byte, a 9-byte body. With A=1 and C=4,
 * choosing both A and C sends 5.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 学生提交快速测验答案: bAnswer 按位表示所选选项(A=1, B=2, C=4 ...).
 */
public class FastTestAnswerPDU extends IPDU {
    public static final short CMD = (short) -32188;

    public long ullWebUserID;
    public byte bAnswer;

    public FastTestAnswerPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putLong(ullWebUserID);
        buf.put(bAnswer);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        ullWebUserID = buf.getLong();
        bAnswer = buf.get();
    }
}
