/*
 * Fits images within a maximum width and height. getCompressImage scales a Bitmap proportionally.
 * compressImageSize loads a file already sampled down by ImageUtils, scales it, and saves it as
 * JPEG through ImageUtils.save.
 */
package net.quatenex.netstudy.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按最大宽高缩小图片
 */
public class ImageUtil {

    /**
     * 等比缩小到不超过 maxWidth x maxHeight, 本来就不超过时原样返回
     */
    public static Bitmap getCompressImage(Bitmap src, int maxWidth, int maxHeight) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return src;
        }
        // The smaller ratio keeps both sides within bounds; e.g. 4000x3000 into 1000x1000 gives
        // min(0.25, 0.333) = 0.25, so 1000x750.
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        // Each side is kept at 1 pixel or more, so a very thin image never rounds to zero.
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * 把 srcPath 的图片缩到最大宽高内, 以 JPEG 存到 destPath; 返回 destPath, 失败返回 null
     */
    public static String compressImageSize(String srcPath, String destPath, int maxWidth, int maxHeight) {
        // Power-of-two sampling during decode keeps memory low before the exact scale is applied.
        Bitmap bitmap = ImageUtils.getBitmap(srcPath, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = getCompressImage(bitmap, maxWidth, maxHeight);
        boolean saved = ImageUtils.save(scaled, destPath, Bitmap.CompressFormat.JPEG);
        // The decoded bitmap is recycled only when scaling produced a new one; when it was
        // returned unchanged it is not recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return saved ? destPath : null;
    }
}
