/*
 * Carries a ranking: the owner's id, three 16-bit counts and a list of entries. encodeBody and
 * decodeBody use the same fixed field order, so they must change together. Each entry holds a
 * variable-length GBK nickname, so entries can only be read one after another.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 课堂练习的结果(命令号 -32190): 成绩低于, 等于, 高于我的人数, 排行榜(名次, 名字, 成绩).
 */
public class ClassTestNotifyTestResultPDU extends IPDU {
    public static final short CMD = (short) -32190;

    /** 排行榜的一项 */
    public static class UserInfo {
        public long ullWebUserID;
        public String szNickName = "";
        public short wScore;
        public short wLevel;
    }

    public long ullWebUserID;
    public short wLowNum;
    public short wSameNum;
    public short wHighNum;
    public List<UserInfo> UserInfo_Vector = new ArrayList<UserInfo>();

    public ClassTestNotifyTestResultPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putLong(ullWebUserID);
        buf.putShort(wLowNum);
        buf.putShort(wSameNum);
        buf.putShort(wHighNum);
        // The entry count is written as 16 bits and read back unsigned, so lists of 0 to 65535
        // entries round-trip.
        buf.putShort((short) UserInfo_Vector.size());
        for (UserInfo u : UserInfo_Vector) {
            buf.putLong(u.ullWebUserID);
            putString(buf, u.szNickName);
            buf.putShort(u.wScore);
            buf.putShort(u.wLevel);
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        ullWebUserID = buf.getLong();
        wLowNum = buf.getShort();
        wSameNum = buf.getShort();
        wHighNum = buf.getShort();
        int n = buf.getShort() & 0xFFFF;
        // The list is replaced rather than cleared, so a list taken from this PDU before decoding
        // keeps its old entries.
        UserInfo_Vector = new ArrayList<UserInfo>();
        for (int i = 0; i < n; i++) {
            UserInfo u = new UserInfo();
            u.ullWebUserID = buf.getLong();
            u.szNickName = getString(buf);
            u.wScore = buf.getShort();
            u.wLevel = buf.getShort();
            UserInfo_Vector.add(u);
        }
    }
}
