/*
 * Decodes the server assignment reply. It holds the result, address, three ports with no count,
 * proxy and user ids, a carrier string, a counted list of provider strings and the net disk
 * parameter string.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录服务器的应答: 分到的代理服务器地址和端口.
 * response 非 0 为失败; 为 1(版本不符)时 svrip 带服务器的协议版本.
 */
public class GetServerInfoResPDU extends IPDU {
    public static final short CMD = (short) 0x8102;

    public int response;
    /** 低位在前的 IPv4 地址 */
    public int svrip;
    /** 命令, 音频, 视频三个端口 */
    public short[] svrport = new short[3];
    public int proxyid;
    public int dwUserID;
    /** 本机所在网络的运营商 */
    public String szType = "";
    /** 服务器所在网络的运营商 */
    public List<String> Provider = new ArrayList<String>();
    /** 网盘(WebDAV)参数 */
    public String NetDiskParam = "";

    public GetServerInfoResPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(response);
        buf.putInt(svrip);
        // Exactly three ports are written with no count, so svrport must have at least three
        // elements. Ports are signed shorts, so 50000 reads back as -15536 and needs & 0xFFFF.
        for (int i = 0; i < 3; i++) {
            buf.putShort(svrport[i]);
        }
        buf.putInt(proxyid);
        buf.putInt(dwUserID);
        putString(buf, szType);
        buf.putShort((short) Provider.size());
        for (String s : Provider) {
            putString(buf, s);
        }
        putString(buf, NetDiskParam);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        response = buf.getInt();
        svrip = buf.getInt();
        for (int i = 0; i < 3; i++) {
            // The existing array is filled in place rather than replaced.
            svrport[i] = buf.getShort();
        }
        proxyid = buf.getInt();
        dwUserID = buf.getInt();
        szType = getString(buf);
        Provider = new ArrayList<String>();
        // The provider count is read unsigned, from 0 to 65535.
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            Provider.add(getString(buf));
        }
        NetDiskParam = getString(buf);
    }
}
