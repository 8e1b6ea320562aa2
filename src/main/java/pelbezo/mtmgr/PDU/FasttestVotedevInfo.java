/*
 * Sends a list of 8-byte web user ids after a 16-bit count, so n ids take 2 + 8n bytes. Decoding
 * builds a new list and keeps the order and any duplicates.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 用答题器(投票器)答题的学生(命令号 -32177): 他们的网站用户号.
 */
public class FasttestVotedevInfo extends IPDU {
    public static final short CMD = (short) -32177;

    public List<Long> InfoVector = new ArrayList<Long>();

    public FasttestVotedevInfo() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        // The count is read back unsigned, so up to 65535 ids round-trip.
        buf.putShort((short) InfoVector.size());
        for (Long id : InfoVector) {
            buf.putLong(id);
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        InfoVector = new ArrayList<Long>();
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            InfoVector.add(buf.getLong());
        }
    }
}
