package pelbezo.desktopshare.struct;

import android.graphics.Rect;

/**
 * Windows RGNDATAHEADER: 区域由 nCount 个矩形组成, rect 为它们的外框.
 */
public class RGNDATAHEADER {
    public int dwSize;
    public int iType;
    public int nCount;
    public int nRgnSize;
    public Rect rect = new Rect();
}
