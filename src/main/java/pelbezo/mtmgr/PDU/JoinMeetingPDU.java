/*
 * Builds the join request: version, ids, GBK nickname and password, role and a packed attribute
 * int, written and read in that order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 向代理(课堂)服务器请求加入课堂.
 * dwMeetingAttrib: 低 8 位为音频编码类型, 8-15 位为服务器类型.
 */
public class JoinMeetingPDU extends IPDU {
    public static final short CMD = (short) 0x8103;

    /**
     * The version is copied from the shared IPDU version at construction.
     */
    public int dwVersion = IPDU.getPDUVersion();
    public int dwMeetingID;
    public long ullWebUserID;
    public int dwUserID;
    public String szNickName = "";
    public String szPassword = "";
    public short wUserRole;
    /**
     * The default 12 means audio type 12 and server type 0.
     */
    public int dwMeetingAttrib = 12;

    public JoinMeetingPDU() {
        super(CMD);
    }

    public int getAudioType() {
        return dwMeetingAttrib & 0xFF;
    }

    public void setAudioType(int nType) {
        // Only the low byte changes; the server type and the top 16 bits stay as they were.
        dwMeetingAttrib = (dwMeetingAttrib & ~0xFF) | (nType & 0xFF);
    }

    public int getServerType() {
        return (dwMeetingAttrib >> 8) & 0xFF;
    }

    public void setServerType(int nType) {
        // Starting from the default 12, setServerType(3) gives 0x30C (780), and the audio type is
        // still 12.
        dwMeetingAttrib = (dwMeetingAttrib & ~0xFF00) | ((nType & 0xFF) << 8);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(dwVersion);
        buf.putInt(dwMeetingID);
        buf.putLong(ullWebUserID);
        buf.putInt(dwUserID);
        putString(buf, szNickName);
        putString(buf, szPassword);
        buf.putShort(wUserRole);
        buf.putInt(dwMeetingAttrib);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        dwVersion = buf.getInt();
        dwMeetingID = buf.getInt();
        ullWebUserID = buf.getLong();
        dwUserID = buf.getInt();
        szNickName = getString(buf);
        szPassword = getString(buf);
        wUserRole = buf.getShort();
        dwMeetingAttrib = buf.getInt();
    }
}
