/*
 * Serializes the video info block that follows a video packet header: put writes each int low byte
 * first, so dwVersion 1 becomes bytes 01 00 00 00.
 */
package pelbezo.wrfplayer.struct;

/**
 * 视频包头之后的视频信息(8 字节, 小端): 4 字节信息版本(1), 4 字节保留(0).
 * 和 PACKETHEADER 拼在一起交给解码器.
 */
public class PACKETVIDEOINFO {
    public int dwVersion = 1;
    public int dwReserved = 0;

    public byte[] getContent() {
        byte[] b = new byte[8];
        put(b, 0, dwVersion);
        put(b, 4, dwReserved);
        return b;
    }

    /**
     * Writes the four bytes of v from the lowest up; the casts keep only the low eight bits of
     * each shift.
     */
    private static void put(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}
