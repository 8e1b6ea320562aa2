/*
 * Declares a little-endian binary stream. Each write method mirrors a read method with the same
 * layout, and VPByteStreamImpl provides the implementation.
 */
package pelbezo.netobj;

import java.io.IOException;

/**
 * 网络对象和录制文件里的二进制流. 数值低位在前(与服务器端的 Windows 结构一致);
 * VPString 为 4 字节字符数 + UTF-16LE 字符; VPGuid 为 16 字节 GUID.
 */
public interface VPByteStream {
    byte readByte() throws IOException;

    boolean readBoolean() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    void readFully(byte[] b) throws IOException;

    void readFully(byte[] b, int off, int len) throws IOException;

    int readUnsignedShort() throws IOException;

    /**
     * Unlike readFully, this may return fewer bytes than requested, or -1 at the end of the
     * stream.
     */
    int read(byte[] b) throws IOException;

    /**
     * The format is a 4-byte character count followed by 2 bytes per UTF-16 code unit.
     */
    String readVPString() throws IOException;

    WGuid readVPGuid() throws IOException;

    /** 还可读取的字节数 */
    int available() throws IOException;

    void writeByte(int v) throws IOException;

    void writeBoolean(boolean v) throws IOException;

    void writeShort(int v) throws IOException;

    void writeInt(int v) throws IOException;

    void writeLong(long v) throws IOException;

    void writeFloat(float v) throws IOException;

    void write(byte[] b) throws IOException;

    void write(byte[] b, int off, int len) throws IOException;

    void writeVPString(String s) throws IOException;

    /**
     * Writes the GUID's 16 bytes, the same layout that readVPGuid reads.
     */
    void writeVPGuid(WGuid guid) throws IOException;

    void close() throws IOException;
}
