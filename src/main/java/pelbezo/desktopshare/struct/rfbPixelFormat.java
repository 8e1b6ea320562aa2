/*
 * Describes how the colors sit inside an RFB pixel: each component is (pixel >> shift) & max, and
 * the shifts and maxima are passed in by the constructor.
 */
package pelbezo.desktopshare.struct;

/**
 * RFB 像素格式: 每像素位数, 色深, 各色分量的最大值和移位.
 */
public class rfbPixelFormat {
    public int bitsPerPixel;
    public int depth;
    public int redMax;
    public int greenMax;
    public int blueMax;
    public int redShift;
    public int greenShift;
    public int blueShift;

    /**
     * The arguments are stored as given; in DSDefine's 16-bit format, red is (p >> 11) & 31 and
     * green is (p >> 5) & 63.
     */
    public rfbPixelFormat(int bitsPerPixel, int depth, int redMax, int greenMax, int blueMax,
                          int redShift, int greenShift, int blueShift) {
        this.bitsPerPixel = bitsPerPixel;
        this.depth = depth;
        this.redMax = redMax;
        this.greenMax = greenMax;
        this.blueMax = blueMax;
        this.redShift = redShift;
        this.greenShift = greenShift;
        this.blueShift = blueShift;
    }
}
