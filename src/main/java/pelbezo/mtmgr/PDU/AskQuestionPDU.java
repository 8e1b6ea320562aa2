/*
 * A question operation PDU: one operation byte followed by an AskQuestionInfo record. Info is
 * created up front, so decodeBody fills the existing object instead of allocating a new one.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 提问的操作(命令号 -31465, 经服务器转发): 操作(0 提问, 3 同问, 4 解答状态, 5 删除, 6 文字回复), 问题.
 */
public class AskQuestionPDU extends IPDU {
    public static final short CMD = (short) -31465;

    public byte bType;
    public AskQuestionInfo Info = new AskQuestionInfo();

    public AskQuestionPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(bType);
        Info.encode(buf);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        bType = buf.get();
        Info.decode(buf);
    }
}
