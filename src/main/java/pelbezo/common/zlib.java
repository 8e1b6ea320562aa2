/*
 * zlib-format compression: compress runs a Deflater over the whole input, and decompress runs an
 * Inflater over all of a buffer or a leading part of it. Both collect output in 4096-byte chunks
 * in a ByteArrayOutputStream and end their native stream before returning. decompress never throws
 * for bad data; it returns whatever was inflated before the problem.
 */
package pelbezo.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib 格式(带 zlib 头和 adler32)的压缩与解压, 与服务器端 compress/uncompress 互通.
 */
public class zlib {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish marks the input as complete, so deflate keeps producing output until finished()
        // turns true; without it the loop would not end.
        deflater.finish();
        // Starts the buffer at half the input size, at least 64 bytes; it grows when needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buf = new byte[4096];
        // Each pass writes the bytes deflate produced, possibly 0, until the stream trailer has
        // been written.
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            bos.write(buf, 0, n);
        }
        deflater.end();
        return bos.toByteArray();
    }

    /** 解压; 数据不是完整的 zlib 流时返回已解出的部分 */
    public static byte[] decompress(byte[] data) {
        // Uses the whole array; a null array throws on data.length.
        return decompress(data, data.length);
    }

    /** 解压 data 的前 nLen 字节 */
    public static byte[] decompress(byte[] data, int nLen) {
        Inflater inflater = new Inflater();
        // Only bytes [0, nLen) are fed to the inflater; the rest of the array is ignored.
        inflater.setInput(data, 0, nLen);
        // The starting capacity is based on the whole array length, not on nLen.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(64, data.length * 2));
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A stream that is cut short, or that wants a preset dictionary, makes inflate
                // return 0 forever, so this break stops an endless loop and keeps what was decoded
                // so far.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                bos.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // Corrupt data is logged and the bytes produced before the error are still returned.
            VPLog.logW("zlib decompress %s", e);
        } finally {
            inflater.end();
        }
        return bos.toByteArray();
    }
}
