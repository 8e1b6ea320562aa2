/*
 * Requests a net disk server. It sends the version, a 16-bit counted set of 4-byte ids to skip and
 * a string map, and decoding puts them into fresh collections.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * 向登录服务器请求网盘(WebDAV)服务器, m_vDenyedID 为已试过不可用的服务器.
 */
public class GetWebDAVServerPDU extends IPDU {
    public static final short CMD = (short) 0x8105;

    /**
     * The version is taken from the shared IPDU version when this object is created, not when it
     * is encoded.
     */
    public int dwVersion = IPDU.getPDUVersion();
    public Set<Integer> m_vDenyedID = new HashSet<Integer>();
    public TreeMap<String, String> m_Info = new TreeMap<String, String>();

    public GetWebDAVServerPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(dwVersion);
        putIntSet(buf, m_vDenyedID);
        putStringMap(buf, m_Info);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        dwVersion = buf.getInt();
        m_vDenyedID = new HashSet<Integer>();
        getIntSet(buf, m_vDenyedID);
        m_Info = new TreeMap<String, String>();
        getStringMap(buf, m_Info);
    }
}
