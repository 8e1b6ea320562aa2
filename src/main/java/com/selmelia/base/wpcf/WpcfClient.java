/*
 * Keeps one MINA socket session to a WPCF server, using a connector that is built once and reused
 * across reconnects. connect() opens the socket, writes a LOGIN frame and blocks on a latch until
 * the handler's LOGIN_ACK sets logined and releases it. The IO handler answers server heartbeats,
 * sends its own on read idle, routes MESSAGE frames to WpcfClientHandler, and on KICK_OUT flags
 * the client and drops the socket. Sessions closed through closeSession are tagged. sessionClosed
 * notifies the DisconnectedListener only for untagged sessions while close() is not in effect.
 */
package com.selmelia.base.wpcf;

import com.selmelia.base.wpcf.codec.WpcfCodecFactory;
import com.selmelia.base.wpcf.codec.WpcfFrame;
import com.selmelia.base.wpcf.listener.DisconnectedListener;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.DefaultWriteFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * WPCF 长连接客户端（MINA）：connect 建立连接并登录，登录成功后收发 WpcfFrame.MESSAGE。
 * 读空闲 heartbeatSeconds 秒发一次心跳；连接非本端关闭时回调 DisconnectedListener。
 * WpcfClientHandler 的回调在线程池中按会话顺序执行，回调里可以同步发送消息。
 */
public class WpcfClient {

    private static final Logger logger = LoggerFactory.getLogger(WpcfClient.class);
    /**
     * Session attribute key marking a session closed through closeSession, so sessionClosed can
     * tell it from a drop by the server, the network or a kick-out.
     */
    private static final String CLOSED_BY_CLIENT = "wpcf.closedByClient";

    private final String name;
    private final String serverAddr;
    private final int serverPort;
    private final String userId;
    private final String password;
    private final WpcfClientHandler clientHandler;
    private final int heartbeatSeconds;
    private final int timeoutSeconds;
    private final String serverKey;

    /**
     * token and extendedInformation are read only when connect builds the LOGIN frame, so a change
     * takes effect on the next connect.
     */
    private String token;
    private byte[] extendedInformation;
    private DisconnectedListener disconnectedListener;

    /**
     * Created on the first connect and reused afterwards; its filter chain, idle time and handler
     * are set only at creation. destroy disposes of it and clears it.
     */
    private NioSocketConnector connector;
    /**
     * Written by connect on the caller thread and by the handler on executor threads, hence
     * volatile.
     */
    private volatile IoSession session;
    private volatile boolean logined;
    private volatile boolean kickedOut;
    /**
     * Set by close() and cleared by connect(); while set, no closed session triggers the
     * disconnect listener.
     */
    private volatile boolean closing;
    private volatile boolean systemNetworkEnabled = true;
    /**
     * A fresh latch is made for each login attempt; the handler counts down whichever latch is
     * current when LOGIN_ACK arrives.
     */
    private volatile CountDownLatch loginLatch;

    /**
     * @param heartbeatSeconds 读空闲多少秒发心跳
     * @param timeoutSeconds   连接和登录的超时秒数
     * @param serverKey        服务器标识（日志用）
     */
    public WpcfClient(String name, String serverAddr, int serverPort, String userId, String password,
                      WpcfClientHandler clientHandler, int heartbeatSeconds, int timeoutSeconds, String serverKey) {
        this.name = name;
        this.serverAddr = serverAddr;
        this.serverPort = serverPort;
        this.userId = userId;
        this.password = password;
        this.clientHandler = clientHandler;
        this.heartbeatSeconds = heartbeatSeconds;
        this.timeoutSeconds = timeoutSeconds;
        this.serverKey = serverKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtendedInformation(byte[] extendedInformation) {
        this.extendedInformation = extendedInformation;
    }

    public void setDisconnectedListener(DisconnectedListener disconnectedListener) {
        this.disconnectedListener = disconnectedListener;
    }

    /**
     * 系统网络关闭时不去连接
     */
    public void setSystemNetworkStatus(boolean enabled) {
        this.systemNetworkEnabled = enabled;
    }

    public boolean isLogined() {
        // Session is read once into a local, so a concurrent closeSession cannot null it between
        // the null check and isConnected.
        IoSession s = session;
        return logined && s != null && s.isConnected();
    }

    public boolean isKickedOutByServer() {
        return kickedOut;
    }

    /**
     * 连接并登录，登录成功返回 true。阻塞至多 2 × timeoutSeconds 秒
     */
    public synchronized boolean connect() {
        if (isLogined()) {
            return true;
        }
        if (!systemNetworkEnabled) {
            logger.debug("{} network disabled, skip connect {}", name, serverKey);
            return false;
        }
        // Any previous session is closed first and tagged as client-closed, so its closing does
        // not fire the disconnect listener.
        closeSession();
        // Reset after closeSession, so an earlier close() or kick-out does not carry over into
        // this attempt.
        closing = false;
        kickedOut = false;
        if (connector == null) {
            connector = new NioSocketConnector();
            connector.setConnectTimeoutMillis(timeoutSeconds * 1000L);
            // Codec is added before the executor, so the executor and the handler receive
            // WpcfFrame objects rather than raw buffers.
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new WpcfCodecFactory()));
            // 回调不在 IO 线程上执行，回调里发消息并等待写出时才不会阻塞 IO 线程
            connector.getFilterChain().addLast("executor", new ExecutorFilter(1, 4));
            // After heartbeatSeconds with nothing read, MINA calls sessionIdle, which sends a
            // HEARTBEAT.
            connector.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, heartbeatSeconds);
            connector.setHandler(new ClientIoHandler());
        }
        try {
            ConnectFuture future = connector.connect(new InetSocketAddress(serverAddr, serverPort));
            // A wait that times out and a connect that completes without a session both return
            // false.
            if (!future.awaitUninterruptibly(timeoutSeconds, TimeUnit.SECONDS) || !future.isConnected()) {
                logger.error("{} connect {} failed", name, serverKey, future.getException());
                return false;
            }
            // The latch exists before the LOGIN frame is written, so an ack that arrives at once
            // still finds it to count down.
            loginLatch = new CountDownLatch(1);
            session = future.getSession();
            session.write(WpcfFrame.login(name, userId, password, token, extendedInformation));
            // await returns false only on timeout. A refused login also counts down, so it returns
            // true and is handled by the logined check below.
            if (!loginLatch.await(timeoutSeconds, TimeUnit.SECONDS)) {
                logger.error("{} login {} timeout", name, serverKey);
                closeSession();
                return false;
            }
            // A non-zero code leaves logined false; the socket is then closed so the next connect
            // starts clean.
            if (!logined) {
                closeSession();
            }
            return logined;
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which await cleared when it threw, so callers can still
            // see the interruption.
            Thread.currentThread().interrupt();
            closeSession();
            return false;
        } catch (Exception e) {
            logger.error("{} connect {} error", name, serverKey, e);
            closeSession();
            return false;
        }
    }

    /**
     * 发送一条消息；未连接时返回一个未写出的 WriteFuture
     */
    public WriteFuture sendMessage(String messageId, int command, byte[] body, String toUserId) {
        // The frame carries this client's name in the jobId slot. Session is read once so a
        // concurrent closeSession cannot null it before the write.
        IoSession s = session;
        if (s == null || !s.isConnected()) {
            // A not-written future lets callers read the failure through getException instead of
            // checking for null.
            return DefaultWriteFuture.newNotWrittenFuture(s, new IllegalStateException("not connected"));
        }
        return s.write(WpcfFrame.message(name, messageId, command, toUserId, body));
    }

    /**
     * 关闭连接，可再次 connect
     */
    public void close() {
        // Closing is set before the session closes, so sessionClosed sees it and skips the
        // listener; it stays set until the next connect.
        closing = true;
        closeSession();
    }

    /**
     * 关闭连接并释放连接器
     */
    public void destroy() {
        close();
        // The field is cleared after dispose, so a later connect builds a new connector.
        if (connector != null) {
            connector.dispose();
            connector = null;
        }
    }

    private void closeSession() {
        // State is cleared before the socket closes, so isLogined and sendMessage treat the client
        // as offline at once. The attribute is set before closeNow, so sessionClosed, which may
        // run on another thread, finds it.
        logined = false;
        IoSession s = session;
        session = null;
        if (s != null) {
            s.setAttribute(CLOSED_BY_CLIENT, Boolean.TRUE);
            s.closeNow();
        }
    }

    private class ClientIoHandler extends IoHandlerAdapter {

        @Override
        public void messageReceived(IoSession ioSession, Object message) {
            WpcfFrame frame = (WpcfFrame) message;
            switch (frame.type) {
                case WpcfFrame.LOGIN_ACK:
                    // Code 0 means accepted and any other value is a refusal. logined is written
                    // before countDown, so the thread waiting in connect reads the result.
                    logined = frame.code == 0;
                    if (!logined) {
                        logger.error("{} login refused: {}", name, frame.message);
                    }
                    CountDownLatch latch = loginLatch;
                    if (latch != null) {
                        latch.countDown();
                    }
                    break;
                case WpcfFrame.MESSAGE:
                    // Responses and pushes go to different callbacks, and only pushes receive the
                    // session, so the handler can reply on it.
                    if (frame.isResponse()) {
                        clientHandler.messageResponsed(frame.jobId, frame.messageId, frame.command, frame.body);
                    } else {
                        clientHandler.receivedMessage(ioSession, frame.jobId, frame.messageId, frame.command, frame.body);
                    }
                    break;
                case WpcfFrame.HEARTBEAT:
                    // Answers the server's heartbeat at once on the same session.
                    ioSession.write(WpcfFrame.of(WpcfFrame.HEARTBEAT_ACK));
                    break;
                case WpcfFrame.KICK_OUT:
                    // kickedOut stays true until the next connect resets it. The socket is closed
                    // without the client-closed attribute, so the disconnect listener still fires
                    // unless close() is in effect.
                    kickedOut = true;
                    logined = false;
                    clientHandler.kickedOutByServer();
                    ioSession.closeNow();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void sessionIdle(IoSession ioSession, IdleStatus status) {
            // Sent after heartbeatSeconds pass with nothing read; any incoming frame restarts that
            // timer.
            ioSession.write(WpcfFrame.of(WpcfFrame.HEARTBEAT));
        }

        @Override
        public void exceptionCaught(IoSession ioSession, Throwable cause) {
            logger.error("{} session error", name, cause);
            // Closing on any error sends cleanup through sessionClosed.
            ioSession.closeNow();
        }

        @Override
        public void sessionClosed(IoSession ioSession) {
            boolean byClient = ioSession.containsAttribute(CLOSED_BY_CLIENT);
            // State is cleared only if this is still the current session, so an old session
            // closing late cannot wipe a newer login.
            if (ioSession == session) {
                session = null;
                logined = false;
            }
            if (!closing && !byClient && disconnectedListener != null) {
                disconnectedListener.onDisconnected();
            }
        }
    }
}
