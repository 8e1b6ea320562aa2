/*
 * Sends a join flag, the presenter id and a 16-bit counted list of users. Each user is a 4-byte
 * id, an 8-byte web id, a GBK nickname and a 2-byte role, and the whole list shares one join flag.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户进出课堂的通知(命令号 0x8224): 进入课堂时服务器用它下发在场的全体用户, 之后每有人进出发一次.
 * bJoin 为 1 进入, 0 离开; dwPresenterUserID 为当前主讲人(0 为没有).
 */
public class NotifyUserInfoPDU extends IPDU {
    public static final short CMD = (short) 0x8224;

    /** 一个用户: 课堂用户号, 网站用户号, 昵称, 角色 */
    public static class UserInfo {
        public int dwUserID;
        public long ullWebUserID;
        public String szNickName = "";
        public short wUserRole;
    }

    /**
     * This defaults to joining, so a PDU built without setting it announces arrivals.
     */
    public byte bJoin = 1;
    public int dwPresenterUserID;
    public List<UserInfo> UserList = new ArrayList<UserInfo>();

    public NotifyUserInfoPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(bJoin);
        buf.putInt(dwPresenterUserID);
        // The count is read back unsigned, so 0 to 65535 users round-trip; an empty list gives a
        // 7-byte body (1 + 4 + 2).
        buf.putShort((short) UserList.size());
        for (UserInfo u : UserList) {
            buf.putInt(u.dwUserID);
            buf.putLong(u.ullWebUserID);
            putString(buf, u.szNickName);
            buf.putShort(u.wUserRole);
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        bJoin = buf.get();
        dwPresenterUserID = buf.getInt();
        int nCount = buf.getShort() & 0xFFFF;
        // A new list replaces the old one on each decode.
        UserList = new ArrayList<UserInfo>();
        for (int i = 0; i < nCount; i++) {
            UserInfo u = new UserInfo();
            u.dwUserID = buf.getInt();
            u.ullWebUserID = buf.getLong();
            u.szNickName = getString(buf);
            u.wUserRole = buf.getShort();
            UserList.add(u);
        }
    }
}
