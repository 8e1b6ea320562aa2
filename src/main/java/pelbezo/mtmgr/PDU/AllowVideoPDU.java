/*
 * A command PDU whose body is three ints in a fixed order: requester, owner of the video and video
 * channel number. encodeBody and decodeBody must keep this order, since the fields carry no tags.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 请求接收某用户的视频: dwSourceId 为请求者, dwUserID 为视频所属用户, nVideoChannel 为视频路数.
 */
public class AllowVideoPDU extends IPDU {
    public static final short CMD = (short) 0x8112;

    public int dwSourceId;
    public int dwUserID;
    public int nVideoChannel;

    public AllowVideoPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(dwSourceId);
        buf.putInt(dwUserID);
        buf.putInt(nVideoChannel);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        dwSourceId = buf.getInt();
        dwUserID = buf.getInt();
        nVideoChannel = buf.getInt();
    }
}
