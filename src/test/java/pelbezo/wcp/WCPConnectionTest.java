/*
 * Runs a WCP connection against a raw ServerSocket on a loopback port that plays the server side
 * by hand. The server reads the handshake byte, answers, reads the connection-type frame, sends
 * one data frame and reads one frame back. The server thread pushes what it read into one queue
 * and the connection's sink pushes its callbacks into another, so the test thread can assert on
 * both in order, with timeouts. frame and readFrame build and parse the frame layout on the server
 * side, and a ticker moves Robolectric's clock while each test runs. A second case answers the
 * handshake with the wrong text and expects a failing connect result.
 */
package pelbezo.wcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A WCP connection against a plain class-server stand-in on 127.0.0.1: the "1" / "WCP 200."
 * handshake, the connection-type frame, and data frames both ways.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WCPConnectionTest {

    private ClockTicker ticker;

    @Before
    public void startClock() {
        // Each test gets a fresh ticker; stopClock joins it for up to a second so it does not run
        // on into the next test.
        ticker = new ClockTicker();
    }

    @After
    public void stopClock() throws Exception {
        ticker.stop();
    }

    /**
     * The header is two bytes of 2 and a 16-bit little-endian length that counts the type byte 1
     * plus the data; for "hi" the frame is {2, 2, 3, 0, 1, 'h', 'i'}.
     */
    private static byte[] frame(byte[] data) {
        byte[] f = new byte[4 + 1 + data.length];
        f[0] = 2;
        f[1] = 2;
        int len = data.length + 1;
        f[2] = (byte) len;
        f[3] = (byte) (len >> 8);
        f[4] = 1;
        System.arraycopy(data, 0, f, 5, data.length);
        return f;
    }

    private static byte[] readFrame(DataInputStream in) throws Exception {
        byte[] head = new byte[4];
        in.readFully(head);
        assertEquals(2, head[0]);
        assertEquals(2, head[1]);
        // Rebuilds the low-byte-first 16-bit length, reads exactly that many bytes, then drops the
        // leading type byte.
        int len = (head[2] & 0xFF) | ((head[3] & 0xFF) << 8);
        byte[] payload = new byte[len];
        in.readFully(payload);
        assertEquals(1, payload[0]);
        byte[] data = new byte[len - 1];
        System.arraycopy(payload, 1, data, 0, data.length);
        return data;
    }

    @Test
    public void handshakeAndFramesWithStandInServer() throws Exception {
        // Port 0 picks a free port, which the client learns through getLocalPort; a backlog of 1
        // is enough because only one client connects.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final BlockingQueue<Object> serverSaw = new LinkedBlockingQueue<Object>();
        Thread serverThread = new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    InputStream rawIn = s.getInputStream();
                    DataInputStream in = new DataInputStream(rawIn);
                    OutputStream out = s.getOutputStream();
                    serverSaw.put(Integer.valueOf(in.read()));      // '1'
                    out.write("WCP 200.".getBytes("GBK"));
                    serverSaw.put(readFrame(in));                   // connection type
                    out.write(frame("hi".getBytes("UTF-8")));
                    serverSaw.put(readFrame(in));                   // client data
                    s.close();
                } catch (Exception e) {
                    // An exception goes into the same queue, so the next poll gets an object of
                    // the wrong kind and the assertion there fails instead of waiting out its
                    // timeout.
                    serverSaw.add(e);
                }
            }
        };
        serverThread.start();

        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        IWCPConnection conn = WCP.createWCPConnection();
        conn.setSink(new IWCPConnectionSink() {
            public void onConnect(IWCPConnection c, int nResult) {
                events.add("connect " + nResult);
            }

            public void onReceive(IWCPConnection c, ByteBuffer buffer) {
                byte[] b = new byte[buffer.remaining()];
                buffer.get(b);
                events.add(b);
            }

            public void onDisconnect(IWCPConnection c, int nReason) {
                events.add("disconnect " + nReason);
            }
        });
        conn.connect("127.0.0.1", server.getLocalPort(), (byte) 65);

        // A result of 0 is what the accepted handshake reports.
        assertEquals("connect 0", events.poll(10, TimeUnit.SECONDS));
        assertTrue(conn.isConnected());
        assertEquals(Integer.valueOf('1'), serverSaw.poll(5, TimeUnit.SECONDS));
        // The connection-type frame carries exactly the byte passed to connect.
        assertArrayEquals(new byte[]{65}, (byte[]) serverSaw.poll(5, TimeUnit.SECONDS));
        // The sink gets only the data, without the frame header or the type byte.
        assertArrayEquals("hi".getBytes("UTF-8"), (byte[]) events.poll(10, TimeUnit.SECONDS));

        conn.send(ByteBuffer.wrap("ok".getBytes("UTF-8")));
        assertArrayEquals("ok".getBytes("UTF-8"), (byte[]) serverSaw.poll(10, TimeUnit.SECONDS));
        conn.disconnect();
        server.close();
    }

    @Test
    public void wrongHandshakeReplyFails() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    s.getInputStream().read();
                    s.getOutputStream().write("HTTP/1.0".getBytes("GBK"));
                    // Keeps the socket open for two seconds, so the connect result comes from the
                    // wrong reply and not from the peer closing.
                    Thread.sleep(2000);
                    s.close();
                } catch (Exception e) {
                }
            }
        }.start();
        final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        IWCPConnection conn = WCP.createWCPConnection();
        conn.setSink(new IWCPConnectionSink() {
            public void onConnect(IWCPConnection c, int nResult) {
                results.add(nResult);
            }

            public void onReceive(IWCPConnection c, ByteBuffer buffer) {
            }

            public void onDisconnect(IWCPConnection c, int nReason) {
            }
        });
        conn.connect("127.0.0.1", server.getLocalPort(), (byte) 49);
        assertEquals(Integer.valueOf(17), results.poll(10, TimeUnit.SECONDS));
        server.close();
    }
}
