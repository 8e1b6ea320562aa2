/*
 * Runs a TCP client connection on its own Android looper thread, so connect, send and disconnect
 * only post messages and all socket work happens on that thread. Connecting does a blocking
 * connect and a short handshake checked against a fixed reply. It then switches to a non-blocking
 * selector, which an idle handler polls whenever the message queue is empty. Outgoing data gets a
 * type byte and a four-byte header; incoming bytes are gathered in a reassembly buffer, split into
 * framed packets and handed to the sink without their type byte. Results reach the sink as
 * onConnect, onReceive and onDisconnect status codes, and byte counters can be read through
 * getOpt.
 */
package pelbezo.wcp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

import pelbezo.common.VPLog;

public class WCPConnection implements IWCPConnection, Runnable {
    /**
     * Receives every callback; lenConnect does nothing while it is null, so setSink must be called
     * before connect.
     */
    private IWCPConnectionSink m_Sink = null;
    private SocketChannel m_SocketChannel = null;
    public byte m_ConType;
    public String m_strHostIP;
    public int m_HostPort;
    private boolean m_bThreadCreated = false;
    private boolean m_bIsConnected = false;
    /**
     * True during lenConnect's handshake; doDisconnect refuses to close the channel while it is
     * set.
     */
    private boolean m_bIsConnecting = false;
    /**
     * Created on the connection thread in run; init waits for it, so the public methods can post
     * to it as soon as the constructor returns.
     */
    private EHandler m_Handler;
    private Selector m_Selector;
    private SelectionKey m_ReadKey;
    /**
     * Reassembly buffer for received bytes, 8192 bytes little-endian, kept in write mode between
     * reads so a partial packet at its front survives until more data arrives.
     */
    private ByteBuffer m_BufLastTime;

    private long m_InTraffic;// 接收流量
    private long m_OutTraffic;// 发送流量

    /**
     * Dispatches the posted work codes on the connection thread: 1 connects, 2 polls the selector,
     * 3 sends a copied buffer, 4 closes everything and ends the thread.
     */
    class EHandler extends Handler {

        public EHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // _async_connect
                    lenConnect();
                    break;
                case 2:
                    // _async_select
                    select();
                    break;
                case 3:
                    // _async_send
                    ByteBuffer buffer = (ByteBuffer) msg.obj;
                    lenSend(buffer);
                    break;
                case 4:
                    doDisconnect();
                    closeSelector();
                    VPLog.logI("DoDisconnect " + m_ConType);
                    // Quitting ends Looper.loop in run, so the thread exits and messages posted
                    // after this are not processed.
                    getLooper().quit();
                    break;
                default:
                    VPLog.logW("EHandler Unknown Message " + msg.what + " " + m_ConType);
                    break;
            }
        }
    }

    public WCPConnection() {
        init();
    }

    @Override
    public int setSink(IWCPConnectionSink sink) {
        m_Sink = sink;
        return 0;
    }

    @Override
    public int connect(String strIP, int nPort, byte conn_type) {
        m_strHostIP = strIP;
        m_HostPort = nPort;
        m_ConType = conn_type;
        Message msgconnect = m_Handler.obtainMessage(1, 0, 0, null);
        m_Handler.sendMessage(msgconnect);
        return 0;
    }

    @Override
    public int connect(int nIP, int nPort, byte conn_type) {
        short[] hostip = new short[4];
        hostip[0] = (short) (nIP & 0xFF);
        hostip[1] = (short) ((nIP >> 8) & 0xFF);
        hostip[2] = (short) ((nIP >> 16) & 0xFF);
        hostip[3] = (short) ((nIP >> 24) & 0xFF);
        m_strHostIP = "" + hostip[0] + "." + hostip[1] + "." + hostip[2] + "."
                + hostip[3];
        m_HostPort = nPort;
        m_ConType = conn_type;

        Message msgconnect = m_Handler.obtainMessage(1, 0, 0, null);
        m_Handler.sendMessage(msgconnect);
        return 0;
    }

    @Override
    public int send(ByteBuffer buffer) {
        // Data sent before the handshake finishes is dropped with a warning, and 0 is still
        // returned.
        if (!m_bIsConnected) {
            VPLog.logW("m_bIsConnected == false");
            return 0;
        }

        // Copying detaches the queued data from the caller's buffer; put also advances the
        // caller's position to its limit, consuming its remaining bytes.
        ByteBuffer buf = ByteBuffer.allocate(buffer.remaining());
        buf.order(buffer.order());
        buf.put(buffer);
        buf.flip();

        Message msg = m_Handler.obtainMessage(3, 0, 0, buf);
        if (!m_Handler.sendMessage(msg)) {
            VPLog.logW("sendMessage failed.");
        }

        return 0;
    }

    @Override
    public int disconnect() {
        VPLog.logI("Disconnect " + m_ConType);
        Message msgconnect = m_Handler.obtainMessage(4, 0, 0, null);
        m_Handler.sendMessage(msgconnect);
        return 0;
    }

    @Override
    public byte getConType() {
        return m_ConType;
    }

    @Override
    public void run() {
        Looper.prepare();
        Looper looper = Looper.myLooper();
        m_Handler = new EHandler(looper);
        // Returning true keeps this idle handler registered, so each time the queue empties a poll
        // message (code 2) is posted, making select run continuously between other work.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Message msgconnect = m_Handler.obtainMessage(2, 0, 0, null);
                m_Handler.sendMessage(msgconnect);
                return true;
            }
        });
        // Wakes init, which blocks until the handler exists.
        synchronized (WCPConnection.this) {
            m_bThreadCreated = true;
            WCPConnection.this.notify();
        }
        Looper.loop();
    }

    /**
     * 发送数据时组包
     *
     * @param buf 发送的数据
     * @return 返回组好包的数据
     */
    private ByteBuffer buildDataPdu(ByteBuffer buf) {
        // 将发送的数据buf打开，准备读取
        buf.flip();
        // 将报文数据返回的Buffer，并且还保证了有10个字节的冗余空间
        ByteBuffer tempBuf = ByteBuffer.allocateDirect(buf.limit() + 10);
        // 重新设置字节序
        tempBuf.order(ByteOrder.LITTLE_ENDIAN);
        //组装报文将组装好的内容添加到tempBuf中
        tempBuf.put((byte) '\02');// 头
        tempBuf.put((byte) 2);// 内容内数据
        // The length counts the bytes after this header, e.g. a type byte plus 3 payload bytes
        // gives the header 02 02 04 00.
        tempBuf.putShort((short) buf.limit());// 内容长度
        tempBuf.put(buf);
        return tempBuf;
    }

    /**
     * 启动连接线程并等待其消息循环就绪
     *
     * @return 0
     */
    public int init() {

        m_InTraffic = 0;
        m_OutTraffic = 0;

        // The thread runs run(), which creates the handler; the wait below makes the constructor
        // return only after that.
        Thread thread = new Thread(this);
        thread.start();
        thread.setName("WCPConnectionThread");
        m_BufLastTime = ByteBuffer.allocate(8192);
        m_BufLastTime.order(ByteOrder.LITTLE_ENDIAN);

        synchronized (WCPConnection.this) {
            try {
                while (!m_bThreadCreated) {
                    // 解锁，等待另一个线程的通知信号唤醒
                    wait();
                }
            } catch (InterruptedException e) {

            }
        }
        return 0;
    }

    private int rawSend(ByteBuffer buffer) {
        if (m_SocketChannel == null) {
            return 0;
        }

        int nSend = 0;

        try {

            // Writes until the whole buffer is drained, so a partial write on the non-blocking
            // channel is repeated.
            while (buffer.hasRemaining()) {
                nSend += m_SocketChannel.write(buffer);
            }

            m_OutTraffic += nSend;

            if (nSend < 1) {
                VPLog.logW("nSend < 1.");
            }
        } catch (ClosedChannelException e) {
            VPLog.logW("ClosedChannelException.");
            rawOnDisConnect();
            e.printStackTrace();
        } catch (Exception e) {
            String strMsg = e.getMessage();
            if (strMsg != null) {
                VPLog.logW("IOException. " + strMsg);
                // Any failure that carries a message is treated as a lost connection.
                rawOnDisConnect();
            } else {
                VPLog.logW("IOException.");
            }
            e.printStackTrace();
        }

        return nSend;
    }

    private int rawRecv(ByteBuffer buffer) {
        if (m_SocketChannel == null) {
            return 0;
        }

        int nRecv = 0;

        try {
            nRecv = m_SocketChannel.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flipping leaves the bytes just read ready to be decoded from position 0.
        buffer.flip();

        return nRecv;
    }

    private int lenSend(ByteBuffer buffer) {
        ByteBuffer tempbuf = ByteBuffer.allocate(buffer.limit() + 10);
        tempbuf.order(ByteOrder.LITTLE_ENDIAN);
        // Prefixes the data-type byte 1, the same byte onLenReceive expects on received frames;
        // with the header added, 3 payload bytes go out as 8 bytes: 02 02 04 00 01 and the
        // payload.
        tempbuf.put((byte) 1);
        tempbuf.put(buffer);
        ByteBuffer pbsent = buildDataPdu(tempbuf);
        // buildDataPdu leaves the position after the payload; flipping sets the limit there so
        // rawSend writes exactly the frame and not the spare bytes.
        pbsent.flip();
        return rawSend(pbsent);
    }

    /* 打开Connect进行连接，并进行建立连接用的校验 */
    public int lenConnect() {
        // Without a sink no status can be reported, so no connection is attempted.
        if (m_Sink == null) {
            return 0;
        }

        Thread thcrnt = Thread.currentThread();
        String strconnthread = thcrnt.getName() + "." + m_ConType;
        thcrnt.setName(strconnthread);
        VPLog.logI("LenConnect " + strconnthread);

        try {

            m_bIsConnecting = true;

            m_SocketChannel = SocketChannel.open();
            InetAddress address = InetAddress.getByName(m_strHostIP);
            InetSocketAddress hostaddress = new InetSocketAddress(address, m_HostPort);

            // The channel is still blocking here, so connect returns only once connected or
            // throws; a false result is reported as status 9.
            boolean bConnected = m_SocketChannel.connect(hostaddress);
            if (!bConnected) {
                VPLog.logW("LenConnect " + strconnthread + " Failed 9");
                if (m_Sink != null) {
                    m_Sink.onConnect(this, 9);
                }
                m_bIsConnecting = false;
                return 0;
            }
            // Capacity 9 serves for the one-byte greeting, the 8-byte reply and later the one-byte
            // connection type.
            ByteBuffer buf = ByteBuffer.allocate(9);
            buf.put((byte) '1');
            buf.flip();
            // The greeting goes out raw, without the frame header that lenSend adds.
            rawSend(buf);

            m_Selector = SelectorProvider.provider().openSelector();
            // From here reads and writes no longer block; the selector is what waits for data.
            m_SocketChannel.configureBlocking(false);
            m_ReadKey = m_SocketChannel.register(m_Selector,
                    SelectionKey.OP_READ); // 可读监听

            // 最多等待5秒服务器应答
            int n = m_Selector.select(5000);
            m_bIsConnecting = false;

            // 等待超时
            if (n == 0) {
                VPLog.logW("LenConnect " + strconnthread + " Failed 16");
                if (m_Sink != null) {
                    m_Sink.onConnect(this, 16);
                }
                m_bIsConnecting = false;
                return 0;
            }

            // 读取服务器返回的8字节应答
            buf.clear();
            // Limiting to 8 makes the read take at most the reply's length, leaving any later
            // bytes in the socket for select.
            buf.limit(8);
            rawRecv(buf);
            // Clearing the selected set keeps the handshake's key from lingering there into the
            // first poll.
            m_Selector.selectedKeys().clear();

            Charset cs = Charset.forName("GBK");
            CharBuffer cb = cs.decode(buf);
            String strdis = new String(cb.toString());
            // The reply must decode to exactly "WCP 200."; a short read or other text reports
            // status 17.
            int nCmp = strdis.compareTo("WCP 200.");
            if (nCmp != 0) {
                VPLog.logW("LenConnect " + strconnthread + " Failed 17");
                if (m_Sink != null) {
                    m_Sink.onConnect(this, 17);
                }
                m_bIsConnecting = false;
                return 0;
            }
            // 同时监听可读和可写
            m_ReadKey = m_SocketChannel.register(m_Selector,
                    SelectionKey.OP_READ | SelectionKey.OP_WRITE);

            // 发送指示连接类型的信息
            buf.clear();
            buf.put(m_ConType);
            buf.flip();
            // The connection type is sent framed like ordinary data, before the sink hears of
            // success.
            lenSend(buf);

        } catch (AssertionError e) {
            e.printStackTrace();
            if (m_Sink != null) {
                m_Sink.onConnect(this, 11);
            }
            m_bIsConnecting = false;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (m_Sink != null) {
                m_Sink.onConnect(this, 11);
            }
            m_bIsConnecting = false;
            return 0;
        }
        m_bIsConnecting = false;
        // Only from here does send start accepting data.
        m_bIsConnected = true;
        if (m_Sink != null) {
            m_Sink.onConnect(this, 0);
        }
        return 0;
    }

    // 用于读取信息使用的--》轮询
    private void select() {
        if (m_Selector == null) {
            return;
        }

        long beforetime = SystemClock.uptimeMillis();
        try {
            while (true) {
                // Waits at most 20 ms; with nothing ready it returns so the looper can handle
                // other messages, and the idle handler posts the next poll.
                int num = m_Selector.select(20);
                if (num <= 0) {
                    return;
                }

                Set<SelectionKey> selectedKeys = m_Selector.selectedKeys();
                Iterator<SelectionKey> iterator = selectedKeys.iterator();
                SelectionKey key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // 判断程序读操作是否可行
                    if (key.isReadable()) {
                        // 通道可读
                        SocketChannel sChannel = (SocketChannel) key.channel();
                        // Each readable event reads at most 1024 bytes; anything more stays ready
                        // for the next select.
                        ByteBuffer echoBuffer = ByteBuffer.allocate(1024);
                        int bytesEchoed = sChannel.read(echoBuffer);
                        m_InTraffic += bytesEchoed;
                        // 读取到结束标志-1，服务器主动断开,客户端关闭通道
                        if (bytesEchoed == -1) {
                            rawOnDisConnect();
                        }

                        echoBuffer.flip();
                        splitPacket(echoBuffer);
                        key.interestOps(SelectionKey.OP_READ);
                    }
                    // The key must be removed from the selected set, or it stays there and is seen
                    // again on the next pass.
                    iterator.remove();
                }

                // The whole poll is capped near 20 ms so a busy socket does not hold back queued
                // sends and disconnects.
                long usetime = Math.abs(SystemClock.uptimeMillis() - beforetime);
                if (usetime >= 20) {
                    return;
                }
            }
        } catch (ClosedChannelException e) {
            VPLog.logW("ClosedChannelException.");
            rawOnDisConnect();
            e.printStackTrace();
        } catch (Exception e) {
            String strMsg = e.getMessage();
            if (strMsg != null) {
                VPLog.logW("IOException. " + strMsg);
                rawOnDisConnect();
            } else {
                VPLog.logW("IOException.");
            }
            e.printStackTrace();
        }
    }

    private void splitPacket(ByteBuffer buffer) {
        do {
            // Only as many bytes as fit are copied per pass; e.g. 1024 incoming bytes with 8000
            // free go in at once, while with 300 free, 300 are copied, complete packets are parsed
            // out and compaction frees room before more is copied.
            int nCopy = Math.min(buffer.remaining(), m_BufLastTime.remaining());
            ByteBuffer chunk = buffer.duplicate();
            chunk.limit(chunk.position() + nCopy);
            m_BufLastTime.put(chunk);
            buffer.position(buffer.position() + nCopy);
            // flip switches to reading for the parser; compact afterwards moves any unparsed tail
            // to the front and switches back to writing.
            m_BufLastTime.flip();
            parseBufferedPackets();
            m_BufLastTime.compact();
        } while (buffer.hasRemaining());
    }

    private void parseBufferedPackets() {
        // Four bytes are the smallest header; fewer stay buffered for the next read.
        while (m_BufLastTime.remaining() >= 4) {
            // The mark is the start of a candidate header, so an incomplete packet can be rewound
            // to it.
            m_BufLastTime.mark();

            byte chtemp = m_BufLastTime.get();
            // goto tcp head
            if (chtemp != 2) {
                // A byte other than 2 is skipped alone, resynchronising one byte at a time.
                continue;
            }
            // tcp type; only data packets (type 2) are handled, others are skipped
            byte nType = m_BufLastTime.get();
            if (nType != 2) {
                continue;
            }

            short nTCPValidLen = m_BufLastTime.getShort();
            // A length outside 1..8188 cannot fit in the buffer behind its 4-byte header, so the
            // header is dropped and scanning continues after it.
            if (nTCPValidLen <= 0 || nTCPValidLen > m_BufLastTime.capacity() - 4) {
                continue;
            }

            // 数据不完整，回退到包头等待后续数据
            if (nTCPValidLen > m_BufLastTime.remaining()) {
                // reset returns to the mark, so compact in splitPacket keeps the whole header and
                // partial body at the front.
                m_BufLastTime.reset();
                break;
            }

            ByteBuffer tempBuffer = ByteBuffer.allocate(nTCPValidLen);
            for (int i = 0; i < nTCPValidLen; i++) {
                tempBuffer.put(m_BufLastTime.get());
            }

            tempBuffer.flip();
            // The frame body still begins with its data-type byte.
            onLenReceive(tempBuffer);
        }
    }

    private void onLenReceive(ByteBuffer buffer) {
        // Only type 1 frames carry data; e.g. a body 01 41 42 reaches the sink as the two bytes 41
        // 42.
        byte nType = buffer.get(); // data type
        if (nType != 1) {
            VPLog.logE("OnLenReceive not NET_TCP_DATA_TYPE_DATA");
            return;
        }
        buffer.compact(); // 去掉已读的类型字节

        buffer.flip(); // 准备读取剩余数据

        if (m_Sink == null) {
            return;
        }
        // The sink gets a fresh buffer for each packet, positioned at 0.
        m_Sink.onReceive(this, buffer);
    }

    private void doDisconnect() {
        // Nothing is closed while a channel exists but is not connected, or while lenConnect is
        // still in its handshake.
        if (m_SocketChannel != null) {
            if (!m_SocketChannel.isConnected()) {
                return;
            }
        }
        if (m_bIsConnecting) {
            return;
        }
        try {
            // Unlike rawOnDisConnect, this path does not call onDisconnect.
            m_bIsConnected = false;
            m_SocketChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rawOnDisConnect() {
        // Keeping the old flag makes onDisconnect (status 14) fire only for the first loss; later
        // calls find the flag already false.
        boolean bOldConnected = m_bIsConnected;
        VPLog.logW("conn_type=%d m_bIsConnected=%b", m_ConType, m_bIsConnected);
        try {
            m_bIsConnected = false;
            m_SocketChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bOldConnected && m_Sink != null) {
            m_Sink.onDisconnect(this, 14);
        }
    }

    private void closeSelector() {
        if (m_Selector == null) {
            return;
        }
        try {
            m_Selector.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulling the selector makes later polls return at once.
        m_Selector = null;
    }

    @Override
    public boolean isConnected() {
        return m_bIsConnected;
    }

    @Override
    public String getOpt(int optname) {
        // Options 259 and 260 return the sent and received byte counts as decimal strings; every
        // other option gives an empty string.
        String strRet = new String();
        switch (optname) {
            case 256:
            case 257:
            case 261:
            case 262:
                strRet = "";
                break;
            case 259:
                strRet = String.valueOf(m_OutTraffic);
                break;
            case 260:
                strRet = String.valueOf(m_InTraffic);
                break;
            default:
                break;
        }

        return strRet;
    }

}
