/*
 * Sends a 16-bit count and then each UserStatusInfo, each encoded by itself. Decoding reads the
 * count unsigned and builds a new object for each entry, in order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 多个用户状态的通知(命令号 0x8226), 进入课堂时服务器用它下发全体状态.
 */
public class NotifyUserStatusInfoEXPDU extends IPDU {
    public static final short CMD = (short) 0x8226;

    public List<UserStatusInfo> StatusInfoArray = new ArrayList<UserStatusInfo>();

    public NotifyUserStatusInfoEXPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putShort((short) StatusInfoArray.size());
        for (UserStatusInfo info : StatusInfoArray) {
            info.encode(buf);
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        // The list is replaced, not cleared, so an earlier reference to it keeps its old entries.
        StatusInfoArray = new ArrayList<UserStatusInfo>();
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            UserStatusInfo info = new UserStatusInfo();
            info.decode(buf);
            StatusInfoArray.add(info);
        }
    }
}
