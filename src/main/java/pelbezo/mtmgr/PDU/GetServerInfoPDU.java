/*
 * Builds the request for a proxy server. It carries the version, nickname, meeting and user ids,
 * proxy ids to avoid, language, server type, client type, role and a string map, written in that
 * fixed order and read back in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * 向登录服务器请求分配代理(课堂)服务器.
 */
public class GetServerInfoPDU extends IPDU {
    public static final short CMD = (short) 0x8101;

    /**
     * The version is captured when the object is built, so IPDU.switchPDUVersion must run before
     * construction for a retry to carry the other version.
     */
    public int dwVersion = IPDU.getPDUVersion();
    public String szNickName = "";
    public int dwMeetingID;
    public long ullWebUserID;
    public int dwUserID;
    /** 上次登录失败的代理, 请求时让服务器避开 */
    public Set<Integer> m_vProxyID = new HashSet<Integer>();
    public int LanguageID;
    /** 1 使用普通服务器, 2 使用其它类型 */
    public byte bClientUseServerType;
    /** 0x01 手机, 0x11 Pad */
    public int dwClientType;
    public short wUserRole;
    public TreeMap<String, String> m_Info = new TreeMap<String, String>();

    public GetServerInfoPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(dwVersion);
        putString(buf, szNickName);
        buf.putInt(dwMeetingID);
        buf.putLong(ullWebUserID);
        buf.putInt(dwUserID);
        // HashSet order is not fixed, so the proxy ids may go out in any order; the TreeMap below
        // sends its keys sorted.
        putIntSet(buf, m_vProxyID);
        buf.putInt(LanguageID);
        buf.put(bClientUseServerType);
        buf.putInt(dwClientType);
        buf.putShort(wUserRole);
        putStringMap(buf, m_Info);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        dwVersion = buf.getInt();
        szNickName = getString(buf);
        dwMeetingID = buf.getInt();
        ullWebUserID = buf.getLong();
        dwUserID = buf.getInt();
        m_vProxyID = new HashSet<Integer>();
        getIntSet(buf, m_vProxyID);
        LanguageID = buf.getInt();
        bClientUseServerType = buf.get();
        dwClientType = buf.getInt();
        wUserRole = buf.getShort();
        m_Info = new TreeMap<String, String>();
        getStringMap(buf, m_Info);
    }
}
