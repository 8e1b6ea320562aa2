package com.selmelia.jyt.standin;

import com.selmelia.base.wpcf.codec.WpcfCodecFactory;
import com.selmelia.base.wpcf.codec.WpcfFrame;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the jyt MINA socket server on 127.0.0.1, speaking WpcfClient's frames: it accepts
 * every LOGIN (answering LOGIN_ACK 0, or 1 when the user id is empty), answers heartbeats, keeps
 * every MESSAGE a client sends, and pushes a message its user gives to a logged-in user.
 */
public class JytSocketStandIn {

    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final Map<String, IoSession> sessions = new ConcurrentHashMap<>();
    private final BlockingQueue<WpcfFrame> received = new LinkedBlockingQueue<>();
    private final List<String> logins = new CopyOnWriteArrayList<>();

    public void start() throws IOException {
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new WpcfCodecFactory()));
        acceptor.setReuseAddress(true);
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                WpcfFrame frame = (WpcfFrame) message;
                switch (frame.type) {
                    case WpcfFrame.LOGIN:
                        boolean ok = frame.userId != null && frame.userId.length() > 0;
                        if (ok) {
                            sessions.put(frame.userId, session);
                            logins.add(frame.userId);
                        }
                        session.write(WpcfFrame.loginAck(ok ? 0 : 1, ok ? "" : "userId为空"));
                        break;
                    case WpcfFrame.HEARTBEAT:
                        session.write(WpcfFrame.of(WpcfFrame.HEARTBEAT_ACK));
                        break;
                    case WpcfFrame.MESSAGE:
                        received.add(frame);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void sessionClosed(IoSession session) {
                sessions.values().remove(session);
            }
        });
        acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
    }

    public int port() {
        return acceptor.getLocalAddress().getPort();
    }

    public List<String> logins() {
        return logins;
    }

    /** Waits for the next message a client sent, or null after the timeout. */
    public WpcfFrame nextReceived(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** Waits until the user has logged in. */
    public boolean awaitLogin(String userId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (sessions.containsKey(userId)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Pushes a message (command and body as the user of the stand-in gives them) to a logged-in user. */
    public boolean push(String userId, String messageId, int command, byte[] body) {
        IoSession session = sessions.get(userId);
        if (session == null) {
            return false;
        }
        session.write(WpcfFrame.message("standin", messageId, command, userId, body)).awaitUninterruptibly(5000);
        return true;
    }

    /** Tells a logged-in user it was logged in elsewhere and drops it. */
    public void kickOut(String userId) {
        IoSession session = sessions.remove(userId);
        if (session != null) {
            session.write(WpcfFrame.of(WpcfFrame.KICK_OUT)).awaitUninterruptibly(5000);
        }
    }

    public void stop() {
        for (IoSession s : sessions.values()) {
            s.closeNow();
        }
        acceptor.unbind();
        acceptor.dispose();
    }
}
