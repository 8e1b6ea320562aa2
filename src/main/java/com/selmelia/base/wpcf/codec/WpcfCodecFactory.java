/*
 * Frames each WpcfFrame as a 4-byte length followed by the bytes toBytes and fromBytes lay out by
 * type, and plugs them into a MINA codec filter. The encoder writes each frame whole. The decoder
 * waits until a full frame has accumulated, then passes exactly its body to fromBytes.
 * CumulativeProtocolDecoder keeps leftover bytes per session, so the single decoder instance
 * serves every session.
 */
package com.selmelia.base.wpcf.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * WpcfFrame 的编解码，客户端和服务端共用
 */
public class WpcfCodecFactory implements ProtocolCodecFactory {

    /**
     * 单个报文的最大长度，超过视为数据错误
     */
    public static final int MAX_FRAME = 4 * 1024 * 1024;

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            out.write(IoBuffer.wrap(toBytes((WpcfFrame) message)));
        }
    };

    private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
            // Fewer than 4 bytes means the length is incomplete; false tells the cumulative
            // decoder to wait for more data.
            if (in.remaining() < 4) {
                return false;
            }
            // The absolute getInt peeks without moving the position, so the length is read again
            // next time if the body is still incomplete.
            int length = in.getInt(in.position());
            // Zero is rejected because every frame has at least its type byte. A negative length
            // or one over 4194304 throws, and MINA passes that to the session's exceptionCaught.
            if (length <= 0 || length > MAX_FRAME) {
                throw new IllegalStateException("报文长度错误：" + length);
            }
            if (in.remaining() < 4 + length) {
                return false;
            }
            // This relative read consumes the length, leaving the position on the type byte.
            in.getInt();
            byte[] data = new byte[length];
            in.get(data);
            out.write(fromBytes(data));
            // Returning true makes the cumulative decoder call again while bytes remain, so
            // several frames in one read are each decoded.
            return true;
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    public static byte[] toBytes(WpcfFrame f) {
        // Auto-expand lets large bodies grow past the initial 256 bytes.
        IoBuffer buf = IoBuffer.allocate(256).setAutoExpand(true);
        // Placeholder for the length, filled in once the body size is known.
        buf.putInt(0);
        buf.put(f.type);
        switch (f.type) {
            case WpcfFrame.LOGIN:
                putString(buf, f.name);
                putString(buf, f.userId);
                putString(buf, f.password);
                putString(buf, f.token);
                putBytes(buf, f.extendedInformation);
                break;
            case WpcfFrame.LOGIN_ACK:
                buf.putInt(f.code);
                putString(buf, f.message);
                break;
            case WpcfFrame.MESSAGE:
                putString(buf, f.jobId);
                putString(buf, f.messageId);
                buf.putInt(f.command);
                putString(buf, f.toUserId);
                putBytes(buf, f.body);
                break;
            default:
                break;
        }
        // Length counts everything after the 4-byte prefix; a HEARTBEAT frame ends at position 5,
        // so 1 is written.
        buf.putInt(0, buf.position() - 4);
        // flip sets the limit to the end of the written data and rewinds, so bytes receives the
        // prefix plus the body.
        buf.flip();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    public static WpcfFrame fromBytes(byte[] data) {
        IoBuffer buf = IoBuffer.wrap(data);
        // The first byte is the type. HEARTBEAT, HEARTBEAT_ACK, KICK_OUT and unknown types get a
        // frame with only the type set.
        WpcfFrame f = WpcfFrame.of(buf.get());
        // Field order for each type must match toBytes exactly, or later fields read the wrong
        // bytes.
        switch (f.type) {
            case WpcfFrame.LOGIN:
                f.name = getString(buf);
                f.userId = getString(buf);
                f.password = getString(buf);
                f.token = getString(buf);
                f.extendedInformation = getBytes(buf);
                break;
            case WpcfFrame.LOGIN_ACK:
                f.code = buf.getInt();
                f.message = getString(buf);
                break;
            case WpcfFrame.MESSAGE:
                f.jobId = getString(buf);
                f.messageId = getString(buf);
                f.command = buf.getInt();
                f.toUserId = getString(buf);
                f.body = getBytes(buf);
                break;
            default:
                break;
        }
        return f;
    }

    private static void putString(IoBuffer buf, String s) {
        // Null is written as length -1, unlike an empty string's 0, so null survives the round
        // trip.
        putBytes(buf, s == null ? null : s.getBytes(WpcfFrame.UTF8));
    }

    private static void putBytes(IoBuffer buf, byte[] b) {
        if (b == null) {
            buf.putInt(-1);
            return;
        }
        buf.putInt(b.length);
        buf.put(b);
    }

    private static String getString(IoBuffer buf) {
        byte[] b = getBytes(buf);
        return b == null ? null : new String(b, WpcfFrame.UTF8);
    }

    private static byte[] getBytes(IoBuffer buf) {
        // Any negative length yields null; bytes 00 00 00 03 followed by three bytes give a 3-byte
        // array.
        int len = buf.getInt();
        if (len < 0) {
            return null;
        }
        byte[] b = new byte[len];
        buf.get(b);
        return b;
    }
}
