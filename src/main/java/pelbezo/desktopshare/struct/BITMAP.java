/*
 * Fields of a Windows BITMAP header, with the pixel bytes that follow it kept in bmBitsBuffer.
 */
package pelbezo.desktopshare.struct;

/**
 * Windows BITMAP 结构(光标的掩码图和彩色图), bmBitsBuffer 为其后的像素数据.
 */
public class BITMAP {
    public int bmType;
    public int bmWidth;
    public int bmHeight;
    public int bmWidthBytes;
    public short bmPlanes;
    public short bmBitsPixel;
    public int bmBits;
    public byte[] bmBitsBuffer = null;
}
