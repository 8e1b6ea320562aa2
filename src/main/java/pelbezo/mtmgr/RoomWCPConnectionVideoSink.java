/*
 * Handles the video connection. It stamps each receive and treats 16-byte-or-longer packets whose
 * first int is 4 as echoed timing probes, which update m_VideoRTT. All other non-empty data goes
 * to the AV engine, and a disconnect posts OP_ONDISCONNECT with type 53 to the work thread.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.common.VPUtils;
import pelbezo.wcp.IWCPConnection;

/**
 * 视频连接(类型 53)的接收者: 记下最后收到数据的时刻; 服务器回送的测速包
 * (类型 4, 课堂号, 用户号, 发出时刻, ...) 用来更新往返时间 m_VideoRTT;
 * 其余数据交给音视频引擎. 断开时让工作线程重连.
 */
public class RoomWCPConnectionVideoSink extends RoomWCPConnectionSinkBase {

    public static final byte CONNECTION_TYPE_VIDEO = 53;
    private static final int PACKET_TYPE_RTT = 4;

    public volatile int m_dwLastRecvTimeStamp = 0;
    public RTT m_VideoRTT = new RTT();
    private Room m_Room = null;
    private MtMgrWorkThread m_RoomThread = null;

    public void setRoom(Room room) {
        m_Room = room;
    }

    public void setRoomThread(MtMgrWorkThread thread) {
        m_RoomThread = thread;
    }

    @Override
    public void onConnect(IWCPConnection conn, int nResult) {
        m_dwLastRecvTimeStamp = 0;
        super.onConnect(conn, nResult);
    }

    @Override
    public void onReceive(IWCPConnection conn, ByteBuffer buffer) {
        // One clock reading serves as both the stamp and the RTT end time.
        int now = VPUtils.timeGetTime();
        m_dwLastRecvTimeStamp = now;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Four 4-byte ints are needed: type, room, user and send time. The absolute reads do not
        // move the position.
        if (buffer.remaining() >= 16 && buffer.getInt(buffer.position()) == PACKET_TYPE_RTT) {
            // The send time is the fourth int, at offset 12.
            int sentTime = buffer.getInt(buffer.position() + 12);
            // Example: now 5000 and sent 4880 give an RTT of 120 ms. A negative result is not
            // recorded.
            int rtt = now - sentTime;
            if (rtt >= 0) {
                m_VideoRTT.setRTT(rtt);
            }
            // Probe packets are consumed here and never reach the engine.
            return;
        }
        if (m_Room != null && m_Room.m_AVEngine != null && buffer.remaining() > 0) {
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            m_Room.m_AVEngine.IncomingVideoDataExt(data, data.length);
        }
    }

    @Override
    public void onDisconnect(IWCPConnection conn, int nReason) {
        // super runs first so m_Reason is set before the work thread is told.
        super.onDisconnect(conn, nReason);
        if (m_RoomThread != null) {
            m_RoomThread.postMessage(MtMgrWorkThread.EHandler.OP_ONDISCONNECT, CONNECTION_TYPE_VIDEO, nReason, null);
        }
    }
}
