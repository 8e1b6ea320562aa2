/*
 * Packs the type and the option count into one byte and sends it with a web user id and an echo
 * flag, a 10-byte body.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 教师开始/结束快速测验(命令号 -32189). 题型和选项数合在一个字节里: 高 4 位题型, 低 4 位选项数;
 * 题型 0 表示结束. bClientAnswer 为 1 时表示是学生端答题时的回显.
 */
public class FastTestCreateClosePDU extends IPDU {
    public static final short CMD = (short) -32189;

    public long ullWebUserID;
    public byte bTypeAndOption;
    public byte bClientAnswer;

    public FastTestCreateClosePDU() {
        super(CMD);
    }

    public void setTypeAndOption(int nType, int nOptions) {
        // Each part is cut to 4 bits: setTypeAndOption(2, 4) stores 0x24, and a type of 17 would
        // be stored as 1.
        bTypeAndOption = (byte) (((nType & 0x0F) << 4) | (nOptions & 0x0F));
    }

    public byte getType() {
        // The mask undoes sign extension: type 9 with 3 options is stored as byte -109, the shift
        // gives -7, and & 0x0F turns it back into 9.
        return (byte) ((bTypeAndOption >> 4) & 0x0F);
    }

    public int getOptions() {
        return bTypeAndOption & 0x0F;
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putLong(ullWebUserID);
        buf.put(bTypeAndOption);
        buf.put(bClientAnswer);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        ullWebUserID = buf.getLong();
        bTypeAndOption = buf.get();
        bClientAnswer = buf.get();
    }
}
