/*
 * Receives from the login server: a decoded GetServerInfoResPDU is stored in m_ResPDU, and then
 * waitFor is signalled.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.wcp.IWCPConnection;

/**
 * 登录服务器连接的接收者: 收到的 GetServerInfoResPDU 放在 m_ResPDU.
 */
public class RoomWCPConnectionLoginSink extends RoomWCPConnectionSinkBase {

    public volatile GetServerInfoResPDU m_ResPDU = null;

    @Override
    public void onConnect(IWCPConnection conn, int nResult) {
        // 新连接上的应答才算数
        m_ResPDU = null;
        super.onConnect(conn, nResult);
    }

    @Override
    public void onReceive(IWCPConnection conn, ByteBuffer buffer) {
        GetServerInfoResPDU pdu = new GetServerInfoResPDU();
        try {
            // A false return from decode means an unexpected PDU; the waiter is left waiting until
            // its timeout.
            if (!pdu.decode(buffer)) {
                VPLog.logW("LoginSink unexpected pdu");
                return;
            }
        } catch (RuntimeException e) {
            VPLog.logW("LoginSink bad pdu %s", e);
            return;
        }
        // The reply is stored before signal(), so a woken waiter sees it.
        m_ResPDU = pdu;
        signal();
    }
}
