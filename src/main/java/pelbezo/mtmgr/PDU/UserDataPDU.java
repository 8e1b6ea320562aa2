/*
 * Wraps opaque bytes that are passed between room members. The body is a 1-byte channel, a 4-byte
 * length and the data bytes. decodeForwarded first strips a 6-byte forward header and then runs
 * the normal decode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 用户数据(命令号 -31742): 服务器转给课堂里的其他人, 线上在本 PDU 前有命令号和发送者的课堂用户号
 * (Room.forwardByCommand 加上). bChannel: 1 网络对象(文档, 白板), 2 屏幕共享(NetObjSendData 的类型).
 * 网络对象的数据以 1 字节事件号起头, 同录制文件里的事件号: 1 建对象, 2 丢对象, 3 对象的远端调用, 4 当前文档.
 */
public class UserDataPDU extends IPDU {
    public static final short CMD = (short) -31742;

    public static final byte CHANNEL_NETOBJ = 1;
    public static final byte CHANNEL_DESKTOPSHARE = 2;

    public static final byte EVENT_CREATE_OBJ = 1;
    public static final byte EVENT_DROP_OBJ = 2;
    public static final byte EVENT_CALL_OBJ = 3;
    public static final byte EVENT_SET_CUR_VIEW = 4;

    /** 发送者(收到时由转发头填) */
    public int dwSourceUserID;
    public byte bChannel;
    public byte[] Data = new byte[0];

    public UserDataPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(bChannel);
        // Carries a 4-byte length prefix so that decodeBody knows how many bytes follow.
        buf.putInt(Data.length);
        buf.put(Data);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        bChannel = buf.get();
        int nLen = buf.getInt();
        // Sizes the array from the length read off the wire, and get then fills it completely.
        Data = new byte[nLen];
        buf.get(Data);
    }

    /** 从转发头起解码: 命令号, 发送者, 本 PDU */
    public boolean decodeForwarded(ByteBuffer buf) {
        // The buffer is switched to little-endian before any read; this setting stays on the
        // caller's buffer.
        buf.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The position has already moved past the 2-byte command even when this returns false.
        if (buf.getShort() != CMD) {
            return false;
        }
        dwSourceUserID = buf.getInt();
        return decode(buf);
    }
}
