/*
 * Models the reply to a document status query: a 2-byte entry count, then for each entry a string
 * key and a 1-byte status. decodeBody reads exactly what encodeBody writes.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文档状态查询的应答(命令号 -32172): 文档库 ID -> 状态.
 */
public class ServerDocQueryStatusResPDU extends IPDU {
    public static final short CMD = (short) -32172;

    public Map<String, Byte> m_DocDBID_Status_map = new LinkedHashMap<String, Byte>();

    public ServerDocQueryStatusResPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        // The count is cast to 2 bytes, so only sizes from 0 to 65535 survive the round trip.
        buf.putShort((short) m_DocDBID_Status_map.size());
        for (Map.Entry<String, Byte> e : m_DocDBID_Status_map.entrySet()) {
            putString(buf, e.getKey());
            buf.put(e.getValue());
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        // A fresh map on every decode means no entries from an earlier decode are left behind, and
        // LinkedHashMap keeps the wire order; if a key repeats, the later status wins.
        m_DocDBID_Status_map = new LinkedHashMap<String, Byte>();
        // The mask reads the count as unsigned: 40000 is sent as the short -25536 and comes back
        // as 40000.
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            String k = getString(buf);
            m_DocDBID_Status_map.put(k, buf.get());
        }
    }
}
