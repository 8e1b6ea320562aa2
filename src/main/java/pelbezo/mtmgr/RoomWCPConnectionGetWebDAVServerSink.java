/*
 * Receives the reply to a request for the network-drive server: a decoded GetWebDAVServerResPDU is
 * stored in m_ResPDU and waitFor is signalled.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.GetWebDAVServerResPDU;
import pelbezo.wcp.IWCPConnection;

/**
 * 向登录服务器取网盘服务器时的接收者: 应答放在 m_ResPDU.
 */
public class RoomWCPConnectionGetWebDAVServerSink extends RoomWCPConnectionSinkBase {

    public volatile GetWebDAVServerResPDU m_ResPDU = null;

    @Override
    public void onConnect(IWCPConnection conn, int nResult) {
        // A reply from an earlier connection must not be taken for this one.
        m_ResPDU = null;
        super.onConnect(conn, nResult);
    }

    @Override
    public void onReceive(IWCPConnection conn, ByteBuffer buffer) {
        GetWebDAVServerResPDU pdu = new GetWebDAVServerResPDU();
        try {
            // A false return from decode means some other PDU arrived; it is logged and no signal
            // is sent.
            if (!pdu.decode(buffer)) {
                VPLog.logW("GetWebDAVServerSink unexpected pdu");
                return;
            }
        } catch (RuntimeException e) {
            VPLog.logW("GetWebDAVServerSink bad pdu %s", e);
            return;
        }
        // The reply is stored before signal() so a woken waiter can read it.
        m_ResPDU = pdu;
        signal();
    }
}
