package pelbezo.mtmgr;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import pelbezo.mtmgr.PDU.GetServerInfoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.JoinMeetingResPDU;

/**
 * A plain stand-in for the class server, for tests: one listener on 127.0.0.1 that speaks the
 * WCP handshake ("1" / "WCP 200.") and frames, acts as login server (connection type 65: answers
 * GetServerInfoPDU with itself as proxy and {@link #netDiskParam} as the net disk) and as proxy (type 49: answers JoinMeetingPDU; types 52
 * and 53: audio and video, kept open). Every PDU received is put on {@link #received}; every other
 * frame on the command connection (chat, user status, user data...) on {@link #commands}, and the
 * tests send the class's PDUs (user lists, user data, quick tests) with {@link #sendPDU}.
 */
public class ClassServerStandIn {

    public final BlockingQueue<IPDU> received = new LinkedBlockingQueue<IPDU>();
    public final BlockingQueue<Integer> connTypes = new LinkedBlockingQueue<Integer>();
    public final BlockingQueue<byte[]> commands = new LinkedBlockingQueue<byte[]>();
    public int assignedUserID = 5001;
    public byte meetingMode = 1;
    public int serverTime = 1700000000;
    /** The net disk (WebDAV) the login answer names: "address;user;password" */
    public String netDiskParam = "";

    private final ServerSocket m_Server;
    private final List<Socket> m_Sockets = new ArrayList<Socket>();
    private volatile OutputStream m_CommandOut = null;

    public ClassServerStandIn(int port) throws IOException {
        m_Server = bind(port);
        Thread t = new Thread("ClassServerStandIn") {
            public void run() {
                while (!m_Server.isClosed()) {
                    try {
                        final Socket s = m_Server.accept();
                        synchronized (m_Sockets) {
                            m_Sockets.add(s);
                        }
                        new Thread("ClassServerStandIn.conn") {
                            public void run() {
                                serve(s);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** A fixed port may still be held by another test run on this machine: wait for it a while. */
    private static ServerSocket bind(int port) throws IOException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.BindException e) {
                if (port == 0 || System.currentTimeMillis() > deadline) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    public int getPort() {
        return m_Server.getLocalPort();
    }

    /** 127.0.0.1 as the low-byte-first int that WCPConnection.connect(int, ...) takes */
    public static int loopbackAsInt() {
        return 0x0100007F;
    }

    static byte[] frame(byte[] data, int len) {
        byte[] f = new byte[5 + len];
        f[0] = 2;
        f[1] = 2;
        f[2] = (byte) (len + 1);
        f[3] = (byte) ((len + 1) >> 8);
        f[4] = 1;
        System.arraycopy(data, 0, f, 5, len);
        return f;
    }

    static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        int len = (head[2] & 0xFF) | ((head[3] & 0xFF) << 8);
        byte[] payload = new byte[len];
        in.readFully(payload);
        byte[] data = new byte[len - 1];
        System.arraycopy(payload, 1, data, 0, data.length);
        return data;
    }

    private static void send(OutputStream out, IPDU pdu) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(2000);
        pdu.encode(buf);
        buf.flip();
        byte[] b = new byte[buf.remaining()];
        buf.get(b);
        synchronized (out) {
            out.write(frame(b, b.length));
            out.flush();
        }
    }

    /** Sends raw command bytes to the client on its command connection */
    public void sendCommand(byte[] data) throws IOException {
        OutputStream out = m_CommandOut;
        if (out == null) throw new IOException("no command connection");
        synchronized (out) {
            out.write(frame(data, data.length));
            out.flush();
        }
    }

    /** Sends a PDU to the client on its command connection; user data goes with the sender's id before it */
    public void sendPDU(IPDU pdu, int fromUserID) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(60000).order(ByteOrder.LITTLE_ENDIAN);
        if (pdu.m_Cmd == pelbezo.mtmgr.PDU.UserDataPDU.CMD) {
            buf.putShort(pdu.m_Cmd);
            buf.putInt(fromUserID);
        }
        pdu.encode(buf);
        buf.flip();
        byte[] b = new byte[buf.remaining()];
        buf.get(b);
        sendCommand(b);
    }

    /** The next frame the client sent with this command number, waiting up to ms */
    public ByteBuffer nextCommand(short cmd, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        byte[] b;
        while ((b = commands.poll(Math.max(1, end - System.currentTimeMillis()), java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            if (buf.getShort(0) == cmd) return buf;
        }
        return null;
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            if (in.read() != '1') return;
            out.write("WCP 200.".getBytes("GBK"));
            out.flush();
            int conType = readFrame(in)[0];
            connTypes.add(conType);
            if (conType == 49) {
                m_CommandOut = out;
            }
            while (true) {
                byte[] data = readFrame(in);
                ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (data.length < 2) continue;
                short cmd = buf.getShort(0);
                if (conType == 65 && cmd == GetServerInfoPDU.CMD) {
                    GetServerInfoPDU req = new GetServerInfoPDU();
                    req.decode(buf);
                    received.add(req);
                    GetServerInfoResPDU res = new GetServerInfoResPDU();
                    res.svrip = loopbackAsInt();
                    res.svrport[0] = (short) getPort();
                    res.svrport[1] = (short) getPort();
                    res.svrport[2] = (short) getPort();
                    res.proxyid = 1;
                    res.dwUserID = assignedUserID;
                    res.szType = "LOCAL";
                    res.NetDiskParam = netDiskParam;
                    send(out, res);
                } else if (conType == 49 && cmd == JoinMeetingPDU.CMD) {
                    JoinMeetingPDU req = new JoinMeetingPDU();
                    req.decode(buf);
                    received.add(req);
                    JoinMeetingResPDU res = new JoinMeetingResPDU();
                    res.dwResult = 0;
                    res.dwMeetingID = req.dwMeetingID;
                    res.dwUserID = req.dwUserID != 0 ? req.dwUserID : assignedUserID;
                    res.bMeetingMode = meetingMode;
                    res.dwServerTime = serverTime;
                    send(out, res);
                } else if (conType == 49) {
                    commands.add(data);
                }
            }
        } catch (IOException e) {
            // connection closed
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void close() throws IOException {
        m_Server.close();
        synchronized (m_Sockets) {
            for (Socket s : m_Sockets) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
