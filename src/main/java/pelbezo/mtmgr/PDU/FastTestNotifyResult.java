/*
 * Sends the answer counts as a type byte, a web user id, then a 16-bit count of entries. Each
 * entry is a 1-byte answer key followed by an 8-byte FastTestUserDistribution.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * 快速测验的统计结果(命令号 -32187): 题型, 订阅者(为 0 时是全体), 各答案的人数.
 */
public class FastTestNotifyResult extends IPDU {
    public static final short CMD = (short) -32187;

    public byte bType;
    public long ullWebUserID;
    public Map<Byte, FastTestUserDistribution> ResultMap = new TreeMap<Byte, FastTestUserDistribution>();

    public FastTestNotifyResult() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(bType);
        buf.putLong(ullWebUserID);
        buf.putShort((short) ResultMap.size());
        // The TreeMap writes keys in signed byte order, so key (byte) 0x80 goes before 0. Three
        // answers make a 38-byte body (1 + 8 + 2 + 3 × 9).
        for (Map.Entry<Byte, FastTestUserDistribution> e : ResultMap.entrySet()) {
            buf.put(e.getKey());
            e.getValue().encode(buf);
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        bType = buf.get();
        ullWebUserID = buf.getLong();
        ResultMap = new TreeMap<Byte, FastTestUserDistribution>();
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            byte k = buf.get();
            FastTestUserDistribution d = new FastTestUserDistribution();
            d.decode(buf);
            // A repeated key in the input overwrites the earlier entry, so the map can end up
            // smaller than nCount.
            ResultMap.put(k, d);
        }
    }
}
