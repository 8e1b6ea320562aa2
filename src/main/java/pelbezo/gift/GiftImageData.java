/*
 * Pairs a downloaded gift image's file path with its decoded bitmap.
 */
package pelbezo.gift;

import android.graphics.Bitmap;

/**
 * 下载到本地的一个礼物图片: 文件路径和解码后的图.
 */
public class GiftImageData {
    public String m_strPath = "";
    public Bitmap m_Bitmap = null;
}
