/*
 * Runs WpcfClient against the socket server in JytSocketStandIn, which is started fresh before
 * each test and stopped after the client is destroyed. The shared handler turns callbacks into
 * queues and a latch: pushed messages go to received, responses to the client's own messages go to
 * responses, and a kick-out counts down kicked. Tests therefore wait on them with timeouts instead
 * of sleeping. Each test builds its client through newClient and keeps it in the field so tearDown
 * can destroy it.
 */
package com.selmelia.base.wpcf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selmelia.base.wpcf.codec.WpcfFrame;
import com.selmelia.jyt.standin.JytSocketStandIn;

import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * WpcfClient against the socket stand-in: login handshake, a message each way, a response routed to
 * messageResponsed, refused login, and kick-out.
 */
public class WpcfClientTest {

    private JytSocketStandIn server;
    private WpcfClient client;
    /**
     * Entries are messageId:command:UTF-8 body, so each push becomes one string to compare.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> responses = new LinkedBlockingQueue<>();
    private final CountDownLatch kicked = new CountDownLatch(1);

    private final WpcfClientHandler handler = new WpcfClientHandler() {
        @Override
        public void kickedOutByServer() {
            kicked.countDown();
        }

        @Override
        public void receivedMessage(IoSession session, String jobId, String messageId, int command, byte[] msgBytes) {
            received.add(messageId + ":" + command + ":" + new String(msgBytes, StandardCharsets.UTF_8));
        }

        @Override
        public void messageResponsed(String jobId, String messageId, int command, byte[] msgBytes) {
            responses.add(messageId + ":" + command);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new JytSocketStandIn();
        server.start();
    }

    @After
    public void tearDown() {
        if (client != null) {
            client.destroy();
        }
        server.stop();
    }

    private WpcfClient newClient(String userId) {
        return new WpcfClient("weixinserver", "127.0.0.1", server.port(), userId, "", handler, 9, 5,
                "127.0.0.1:" + server.port());
    }

    @Test
    public void logsInAndExchangesMessages() throws Exception {
        client = newClient("u1");
        // The token is set here, yet the other tests connect without one and still log in.
        client.setToken("t");
        assertTrue(client.connect());
        assertTrue(client.isLogined());
        // logins() records user ids in login order, so index 0 is this client.
        assertEquals("u1", server.logins().get(0));

        // sendMessage returns a write future. It must complete within 5 seconds before the server
        // is asked for the frame.
        assertTrue(client.sendMessage("m1", 131073, "{\"a\":1}".getBytes(StandardCharsets.UTF_8), "u2")
                .awaitUninterruptibly(5000));
        WpcfFrame frame = server.nextReceived(5000);
        assertNotNull(frame);
        assertEquals("m1", frame.messageId);
        assertEquals(131073, frame.command);
        assertEquals("u2", frame.toUserId);
        assertArrayEquals("{\"a\":1}".getBytes(StandardCharsets.UTF_8), frame.body);

        // A push from the server arrives through receivedMessage with the pushed message id and
        // command.
        assertTrue(server.push("u1", "p1", 131073, "hello".getBytes(StandardCharsets.UTF_8)));
        assertEquals("p1:131073:hello", received.poll(5, TimeUnit.SECONDS));

        // a command with the high bit set is a response to one of ours
        assertTrue(server.push("u1", "m1", -2147352575, new byte[0]));
        // -2147352575 is 131073 with the sign bit set, and the handler reports it under m1 through
        // messageResponsed.
        assertEquals("m1:-2147352575", responses.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void refusedLoginIsNotConnected() {
        client = newClient("");
        assertFalse(client.connect());
        assertFalse(client.isLogined());
        // Without a login, sendMessage still returns a future, but that future is not written.
        assertFalse(client.sendMessage("m", 1, new byte[0], null).isWritten());
    }

    @Test
    public void kickOutIsReportedAsDisconnect() throws Exception {
        final CountDownLatch disconnected = new CountDownLatch(1);
        client = newClient("u1");
        client.setDisconnectedListener(disconnected::countDown);
        assertTrue(client.connect());
        server.kickOut("u1");
        // Both the handler's kickedOutByServer and the disconnected listener must fire. After that
        // the client records the kick-out and is no longer logged in.
        assertTrue(kicked.await(5, TimeUnit.SECONDS));
        assertTrue(disconnected.await(5, TimeUnit.SECONDS));
        assertTrue(client.isKickedOutByServer());
        assertFalse(client.isLogined());
    }

    @Test
    public void closingLocallyIsNoDisconnect() throws Exception {
        final CountDownLatch disconnected = new CountDownLatch(1);
        client = newClient("u1");
        client.setDisconnectedListener(disconnected::countDown);
        assertTrue(client.connect());
        client.close();
        // A local close must not reach the disconnected listener. The 500 ms wait only bounds how
        // long the test looks for such a call.
        assertFalse(disconnected.await(500, TimeUnit.MILLISECONDS));
    }
}
