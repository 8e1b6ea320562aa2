/*
 * Packs one user's status as three 4-byte ints (target user, status, mask), 12 bytes in all;
 * encode and decode keep the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 一个用户的状态位(举手等): UserStatusMask 中为 1 的位取 UserStatus 中的值.
 */
public class UserStatusInfo {
    public int TargetUserID;
    public int UserStatus;
    public int UserStatusMask;

    public void encode(ByteBuffer buf) {
        buf.putInt(TargetUserID);
        buf.putInt(UserStatus);
        buf.putInt(UserStatusMask);
    }

    public void decode(ByteBuffer buf) {
        TargetUserID = buf.getInt();
        UserStatus = buf.getInt();
        UserStatusMask = buf.getInt();
    }
}
