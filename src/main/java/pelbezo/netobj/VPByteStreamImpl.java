/*
 * Implements VPByteStream over either an input or an output stream, chosen by the constructor.
 * Multi-byte values are assembled byte by byte with the low byte first. Reads that run past the
 * end throw EOFException, and reading a write-only stream (or writing a read-only one) throws
 * IOException.
 */
package pelbezo.netobj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * VPByteStream 的实现: 从字节数组/输入流读, 或写入输出流.
 */
public class VPByteStreamImpl implements VPByteStream {

    /**
     * Exactly one of these is non-null, depending on which constructor was used.
     */
    private InputStream m_In = null;
    private OutputStream m_Out = null;

    public VPByteStreamImpl(byte[] data) {
        m_In = new ByteArrayInputStream(data);
    }

    public VPByteStreamImpl(InputStream in) {
        m_In = in;
    }

    public VPByteStreamImpl(OutputStream out) {
        m_Out = out;
    }

    private InputStream in() throws IOException {
        if (m_In == null) {
            throw new IOException("stream is write only");
        }
        return m_In;
    }

    private OutputStream out() throws IOException {
        if (m_Out == null) {
            throw new IOException("stream is read only");
        }
        return m_Out;
    }

    /**
     * The end of the stream becomes an EOFException, so callers never see -1 as data.
     */
    private int readU8() throws IOException {
        int b = in().read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    @Override
    public byte readByte() throws IOException {
        return (byte) readU8();
    }

    @Override
    public boolean readBoolean() throws IOException {
        return readU8() != 0;
    }

    @Override
    public short readShort() throws IOException {
        int b0 = readU8();
        int b1 = readU8();
        // Example: the bytes 0x34, 0x12 give 0x1234.
        return (short) (b0 | (b1 << 8));
    }

    @Override
    public int readInt() throws IOException {
        int b0 = readU8();
        int b1 = readU8();
        int b2 = readU8();
        int b3 = readU8();
        // Example: the bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    @Override
    public long readLong() throws IOException {
        // Masking stops a negative low half from sign-extending: without it, -1 would fill the
        // upper 32 bits.
        long lo = readInt() & 0xFFFFFFFFL;
        long hi = readInt() & 0xFFFFFFFFL;
        return lo | (hi << 32);
    }

    @Override
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        int nDone = 0;
        // The loop is needed because a single read may return fewer bytes than requested.
        while (nDone < len) {
            int n = in().read(b, off + nDone, len - nDone);
            if (n < 0) {
                throw new EOFException();
            }
            nDone += n;
        }
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Example: the short -1 becomes 65535.
        return readShort() & 0xFFFF;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return in().read(b);
    }

    @Override
    public String readVPString() throws IOException {
        int nChars = readInt();
        // Each character takes 2 bytes, so with 10 bytes left at most 5 characters are accepted.
        // Negative counts are rejected before any allocation.
        if (nChars < 0 || nChars > available() / 2) {
            throw new IOException("bad VPString length " + nChars);
        }
        char[] chars = new char[nChars];
        for (int i = 0; i < nChars; i++) {
            chars[i] = (char) (readShort() & 0xFFFF);
        }
        return new String(chars);
    }

    @Override
    public WGuid readVPGuid() throws IOException {
        // Reads exactly WGuid.SIZE bytes and throws EOFException if fewer remain.
        byte[] b = new byte[WGuid.SIZE];
        readFully(b);
        return new WGuid(b);
    }

    @Override
    public int available() throws IOException {
        return in().available();
    }

    @Override
    public void writeByte(int v) throws IOException {
        // Only the low 8 bits of v are written.
        out().write(v & 0xFF);
    }

    @Override
    public void writeBoolean(boolean v) throws IOException {
        out().write(v ? 1 : 0);
    }

    @Override
    public void writeShort(int v) throws IOException {
        OutputStream o = out();
        o.write(v & 0xFF);
        // Example: 0x1234 is written as 0x34, then 0x12.
        o.write((v >> 8) & 0xFF);
    }

    @Override
    public void writeInt(int v) throws IOException {
        OutputStream o = out();
        o.write(v & 0xFF);
        o.write((v >> 8) & 0xFF);
        o.write((v >> 16) & 0xFF);
        o.write((v >> 24) & 0xFF);
    }

    @Override
    public void writeLong(long v) throws IOException {
        // The low 32 bits go first, matching readLong.
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }

    @Override
    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    @Override
    public void write(byte[] b) throws IOException {
        out().write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out().write(b, off, len);
    }

    @Override
    public void writeVPString(String s) throws IOException {
        // A null string is written as an empty one, which is just four zero bytes.
        if (s == null) {
            s = "";
        }
        writeInt(s.length());
        for (int i = 0; i < s.length(); i++) {
            // Each char is written as two bytes, so the round trip through readVPString is exact.
            writeShort(s.charAt(i));
        }
    }

    @Override
    public void writeVPGuid(WGuid guid) throws IOException {
        // A null GUID is written as the bytes of a default WGuid.
        write((guid == null ? new WGuid() : guid).toBytes());
    }

    /** 写入 ByteArrayOutputStream 时取已写的字节 */
    public byte[] toByteArray() {
        // For input streams, or any other kind of output stream, this returns an empty array.
        if (m_Out instanceof ByteArrayOutputStream) {
            return ((ByteArrayOutputStream) m_Out).toByteArray();
        }
        return new byte[0];
    }

    @Override
    public void close() throws IOException {
        // Closes whichever underlying stream was supplied.
        if (m_In != null) m_In.close();
        if (m_Out != null) m_Out.close();
    }
}
