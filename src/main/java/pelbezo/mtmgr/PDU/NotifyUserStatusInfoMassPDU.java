/*
 * Applies one status and mask to many user ids; addUserID reports when the list is full.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 同一状态设给一批用户(命令号 0x824C). 一个 PDU 最多带 MAX_USERS 个用户,
 * 以装进 2000 字节的发送缓冲.
 */
public class NotifyUserStatusInfoMassPDU extends IPDU {
    public static final short CMD = (short) 0x824C;
    public static final int MAX_USERS = 400;

    public int ReqSourceUserID;
    public int UserStatus;
    public int UserStatusMask;
    public List<Integer> UserIDVector = new ArrayList<Integer>();

    public NotifyUserStatusInfoMassPDU() {
        super(CMD);
    }

    /** 加入一个用户, 加满时返回 true(调用者应先发出再清空) */
    public boolean addUserID(int dwUserID) {
        UserIDVector.add(dwUserID);
        // The id is added even past the limit, and the 400th add is the first to return true. 400
        // ids make 1616 bytes including the command (2 + 12 + 2 + 1600).
        return UserIDVector.size() >= MAX_USERS;
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(ReqSourceUserID);
        buf.putInt(UserStatus);
        buf.putInt(UserStatusMask);
        // putIntSet takes any Collection, so the list's order and duplicates go out as they are.
        // Decoding reads into a list for the same reason, since getIntSet needs a Set.
        putIntSet(buf, UserIDVector);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        ReqSourceUserID = buf.getInt();
        UserStatus = buf.getInt();
        UserStatusMask = buf.getInt();
        UserIDVector = new ArrayList<Integer>();
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            UserIDVector.add(buf.getInt());
        }
    }
}
