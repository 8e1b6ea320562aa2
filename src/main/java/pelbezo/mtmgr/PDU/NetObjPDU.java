package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 网络对象(命令号 -32170): 服务器发来的对象(类名 + 对象 ID + 对象数据, 交给 INetObjClient.createNetObj),
 * 对象上的远端调用(对象 ID + 1 字节功能号 + 参数, 双向), 向服务器要某类的全部对象.
 */
public class NetObjPDU extends IPDU {
    public static final short CMD = (short) -32170;

    public static final byte TYPE_OBJECT = 1;
    public static final byte TYPE_CALL = 2;
    public static final byte TYPE_GET_OBJS = 3;

    public byte bType;
    /** 远端调用的对象 ID, 或要的对象的类名 */
    public String strName = "";
    public byte[] Data = new byte[0];

    public NetObjPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(bType);
        putString(buf, strName);
        buf.putInt(Data.length);
        buf.put(Data);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        bType = buf.get();
        strName = getString(buf);
        Data = new byte[buf.getInt()];
        buf.get(Data);
    }
}
