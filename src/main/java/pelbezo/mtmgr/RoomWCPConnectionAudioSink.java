/*
 * Handles the audio connection. It stamps the time of every receive so the room can judge whether
 * data has stalled, hands non-empty payloads to the AV engine, and on disconnect posts
 * OP_ONDISCONNECT with type 52 to the work thread.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.common.VPUtils;
import pelbezo.wcp.IWCPConnection;

/**
 * 音频连接(类型 52)的接收者: 记下最后收到数据的时刻(房间据此判断是否要重连),
 * 数据交给音视频引擎; 断开时让工作线程重连.
 */
public class RoomWCPConnectionAudioSink extends RoomWCPConnectionSinkBase {

    public static final byte CONNECTION_TYPE_AUDIO = 52;

    /** 最后收到数据的 VPUtils.timeGetTime(), 0 为还没收到过 */
    public volatile int m_dwLastRecvTimeStamp = 0;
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
        // The stamp is cleared on each connect so that it only ever reflects data from the current
        // connection.
        m_dwLastRecvTimeStamp = 0;
        super.onConnect(conn, nResult);
    }

    @Override
    public void onReceive(IWCPConnection conn, ByteBuffer buffer) {
        // The stamp is updated even for an empty buffer or when there is no engine.
        m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
        if (m_Room != null && m_Room.m_AVEngine != null && buffer.remaining() > 0) {
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            m_Room.m_AVEngine.IncomingAudioData(data, data.length);
        }
    }

    @Override
    public void onDisconnect(IWCPConnection conn, int nReason) {
        // super runs first, so m_Reason already holds the disconnect reason when the message is
        // posted.
        super.onDisconnect(conn, nReason);
        if (m_RoomThread != null) {
            m_RoomThread.postMessage(MtMgrWorkThread.EHandler.OP_ONDISCONNECT, CONNECTION_TYPE_AUDIO, nReason, null);
        }
    }
}
