/*
 * Carries an action byte and two web user ids, the requester and the subscribed student, as a
 * 17-byte body written and read in that order. Values of bAction other than 1 and 2 pass through
 * unchecked.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 订阅(bAction 1)或取消订阅(2)某个学生的快速测验结果.
 */
public class FastTestSubscribSomeOne extends IPDU {
    public static final short CMD = (short) -32186;

    public byte bAction;
    public long ullRequestWebUserID;
    public long ullSubscribWebUserID;

    public FastTestSubscribSomeOne() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(bAction);
        buf.putLong(ullRequestWebUserID);
        buf.putLong(ullSubscribWebUserID);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        bAction = buf.get();
        ullRequestWebUserID = buf.getLong();
        ullSubscribWebUserID = buf.getLong();
    }
}
