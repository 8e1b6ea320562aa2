/*
 * Handles the command connection. A JoinMeetingResPDU is decoded, stored and signalled to whoever
 * is blocked in waitFor. Forwarded packets lose their header, bulk fragments are rebuilt through
 * BulkDataReceiver, and every other packet goes straight to the room's sink. Each delivered buffer
 * starts at the inner PDU's command.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.JoinMeetingResPDU;
import pelbezo.wcp.IWCPConnection;

/**
 * 命令连接(类型 49)的接收者.
 * 加入课堂的应答放在 m_ResPDU; 其余 PDU 交给房间的 IRoomSink:
 * 转发包(-31487: 标志 1 字节, 源用户 4 字节, 目标用户 4 字节)去掉转发头再交;
 * 大块数据分包(-31743: 发送者 4 字节, 控制信息, 数据)拼成整块后把其中的 PDU 交出.
 * 断开时通知工作线程.
 */
public class RoomWCPConnectionCommandSink extends RoomWCPConnectionSinkBase {

    public static final byte CONNECTION_TYPE_CMD = 49;
    public static final short CMD_FORWARD = (short) -31487;
    public static final short CMD_BULK = (short) -31743;
    public static final short CMD_USER_DATA = (short) -31742;

    public volatile JoinMeetingResPDU m_ResPDU = null;
    private Room m_Room = null;
    private MtMgrWorkThread m_RoomThread = null;
    private final BulkDataReceiver m_BulkReceiver = new BulkDataReceiver();

    public void setRoom(Room room) {
        m_Room = room;
    }

    public void setRoomThread(MtMgrWorkThread thread) {
        m_RoomThread = thread;
    }

    @Override
    public void onReceive(IWCPConnection conn, ByteBuffer buffer) {
        // Sets little-endian on the shared buffer so every later read, including the peek below,
        // uses that order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.remaining() < 2) {
            return;
        }
        // The absolute getShort peeks at the command without moving the position, so decoders
        // still start at the command.
        short cmd = buffer.getShort(buffer.position());
        if (cmd == JoinMeetingResPDU.CMD) {
            JoinMeetingResPDU pdu = new JoinMeetingResPDU();
            try {
                pdu.decode(buffer);
            } catch (RuntimeException e) {
                VPLog.logW("CommandSink bad join result %s", e);
                return;
            }
            // The PDU is stored before signal() so the thread that wakes from waitFor finds it.
            m_ResPDU = pdu;
            signal();
            return;
        }
        dispatch(buffer, cmd);
    }

    private void dispatch(ByteBuffer buffer, short cmd) {
        try {
            if (cmd == CMD_FORWARD) {
                // The minimum is the 2-byte command, the 9-byte forward header and 2 bytes for the
                // inner command.
                if (buffer.remaining() < 2 + 9 + 2) return;
                buffer.position(buffer.position() + 2 + 9);
                // slice() comes back big-endian, so the order has to be set again.
                ByteBuffer inner = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
                deliver(inner, inner.getShort(0));
                return;
            }
            if (cmd == CMD_BULK) {
                // The minimum is the 2-byte command, the 4-byte sender and one control block.
                if (buffer.remaining() < 2 + 4 + BULKCONTROLDATA.SIZE) return;
                buffer.position(buffer.position() + 2 + 4);
                // Rebuilds the fragment as command plus control block plus data, dropping the
                // 4-byte sender, before handing it to the receiver.
                ByteBuffer packet = ByteBuffer.allocate(2 + buffer.remaining()).order(ByteOrder.LITTLE_ENDIAN);
                packet.putShort(cmd);
                packet.put(buffer);
                packet.flip();
                // A false return means the fragment was rejected, and it is dropped.
                if (!m_BulkReceiver.pushSinglePacket(packet)) return;
                ByteBuffer whole = m_BulkReceiver.getWholePacket();
                if (whole != null) {
                    // The assembled packet begins with a control block, which is skipped to reach
                    // the inner PDU.
                    whole.position(whole.position() + BULKCONTROLDATA.SIZE);
                    ByteBuffer inner = whole.slice().order(ByteOrder.LITTLE_ENDIAN);
                    if (inner.remaining() >= 2) {
                        deliver(inner, inner.getShort(0));
                    }
                }
                return;
            }
            deliver(buffer, cmd);
        } catch (RuntimeException e) {
            VPLog.logW("CommandSink dispatch cmd=%d %s", cmd, e);
        }
    }

    private void deliver(ByteBuffer buffer, short cmd) {
        // With no room or no sink the packet is silently discarded.
        if (m_Room != null && m_Room.m_RoomSink != null) {
            m_Room.m_RoomSink.onReceive(CONNECTION_TYPE_CMD, buffer, cmd);
        }
    }

    @Override
    public void onDisconnect(IWCPConnection conn, int nReason) {
        super.onDisconnect(conn, nReason);
        if (m_RoomThread != null) {
            m_RoomThread.postMessage(MtMgrWorkThread.EHandler.OP_ONDISCONNECT, CONNECTION_TYPE_CMD, nReason, null);
        }
    }
}
