/*
 * Constants and helpers for desktop sharing. It defines three RFB pixel formats (8-bit gray,
 * 16-bit 5-6-5, 24-bit), Windows-style macros to split and join 16- and 32-bit words, and a helper
 * to build an opaque Android color. onDrawBmpToBmp copies a region of one bitmap into a region of
 * another.
 */
package pelbezo.desktopshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import pelbezo.desktopshare.struct.rfbPixelFormat;

/**
 * 桌面分享的常量和 Windows 风格的小工具.
 */
public class DSDefine {

    /** 8 位灰度 */
    public static final rfbPixelFormat vnc8bitWBFormat = new rfbPixelFormat(8, 8, 255, 255, 255, 0, 0, 0);
    /** 16 位 RGB565 */
    public static final rfbPixelFormat vnc16bitFormat = new rfbPixelFormat(16, 16, 31, 63, 31, 11, 5, 0);
    /** 24 位, 字节序为 B G R */
    public static final rfbPixelFormat vnc24bitFormat = new rfbPixelFormat(24, 24, 255, 255, 255, 16, 8, 0);

    /**
     * Low 16 bits: 0x12345678 gives 0x5678.
     */
    public static int LOWORD(int l) {
        return l & 0xFFFF;
    }

    /**
     * The unsigned shift keeps the sign bit from spreading, so 0x12345678 gives 0x1234 and
     * 0xFFFF0000 gives 0xFFFF.
     */
    public static int HIWORD(int l) {
        return (l >>> 16) & 0xFFFF;
    }

    /**
     * Each byte is masked to 0..255 first, so a negative byte does not fill the upper bits: low
     * 0x34, high 0x12 gives 0x1234.
     */
    public static short MAKEWORD(byte low, byte high) {
        return (short) ((low & 0xFF) | ((high & 0xFF) << 8));
    }

    /**
     * Masking the shorts keeps a negative low half from setting the high 16 bits: low 0x5678, high
     * 0x1234 gives 0x12345678.
     */
    public static int MAKELONG(short low, short high) {
        return (low & 0xFFFF) | ((high & 0xFFFF) << 16);
    }

    /** 不透明的 Android 颜色值 */
    public static int RGB(short r, short g, short b) {
        // Alpha is forced to 0xFF and each channel is cut to 8 bits, so r = 0x1FF becomes 0xFF.
        return 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /** 把 src 的 rectSrc 部分画到 dst 的 rectDst 处(必要时缩放) */
    public static void onDrawBmpToBmp(Bitmap dst, Rect rectDst, Bitmap src, Rect rectSrc) {
        // Returns without drawing when either bitmap is null or recycled, or when the target is
        // immutable, because a Canvas can only wrap a mutable bitmap.
        if (dst == null || src == null || dst.isRecycled() || src.isRecycled() || !dst.isMutable()) {
            return;
        }
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, rectSrc, rectDst, null);
    }
}
