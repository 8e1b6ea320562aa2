/*
 * Carries a gift event: an action byte, the sender id, the sender nickname, a gift GUID string,
 * then the gift count, combo count and first combo time as 4-byte ints.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 送礼物(命令号 -31467, 经服务器转发给全体): 送礼人, 礼物, 数量和连击.
 */
public class GiftActionPDU extends IPDU {
    public static final short CMD = (short) -31467;

    /** 1 送出 */
    public byte ActionID;
    public int FromUserID;
    public String FromUserNickName = "";
    public String GiftGUID = "";
    public int GiftNum;
    public int ComboNum;
    /** 连击第一下的时刻(发送方的 tick), 用来把同一串连击认作一组 */
    public int FirstComboTime;

    public GiftActionPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        // The fixed part is 17 bytes (1 + 4 + 3 × 4). The two strings take at least 2 bytes each,
        // so the smallest body is 21 bytes.
        buf.put(ActionID);
        buf.putInt(FromUserID);
        putString(buf, FromUserNickName);
        putString(buf, GiftGUID);
        buf.putInt(GiftNum);
        buf.putInt(ComboNum);
        buf.putInt(FirstComboTime);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        ActionID = buf.get();
        FromUserID = buf.getInt();
        FromUserNickName = getString(buf);
        GiftGUID = getString(buf);
        GiftNum = buf.getInt();
        ComboNum = buf.getInt();
        FirstComboTime = buf.getInt();
    }
}
