/*
 * Sends the requester's id and then one UserStatusInfo encoded by itself. Decoding builds a new
 * UserStatusInfo, so an instance taken from this PDU before decoding is not changed.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 设置/通知一个用户的状态(命令号 0x8225). ReqSourceUserID 为发起者.
 */
public class NotifyUserStatusInfoPDU extends IPDU {
    public static final short CMD = (short) 0x8225;

    public int ReqSourceUserID;
    public UserStatusInfo UserStatusInfoData = new UserStatusInfo();

    public NotifyUserStatusInfoPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(ReqSourceUserID);
        UserStatusInfoData.encode(buf);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        ReqSourceUserID = buf.getInt();
        UserStatusInfoData = new UserStatusInfo();
        UserStatusInfoData.decode(buf);
    }
}
