/*
 * Defines the base for objects that read and write themselves through a VPByteStream.
 */
package pelbezo.netobj;

import java.io.IOException;

/**
 * 可以编码进 VPByteStream 的对象(笔迹, 页面动画, 背景图等).
 * decodeOldData 读不带版本号的旧协议数据.
 */
public abstract class ArchiveObj {

    public abstract void decode(VPByteStream stream) throws IOException;

    public abstract void encode(VPByteStream stream) throws IOException;

    /**
     * By default old-format data is parsed as if it were the current format; subclasses override
     * this when the two differ.
     */
    public void decodeOldData(VPByteStream stream) throws IOException {
        decode(stream);
    }
}
