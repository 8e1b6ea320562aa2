/*
 * Decodes the source file once with power-of-two subsampling; save() then scales that bitmap down
 * for each target and writes it as JPEG at quality 85. The decoded bitmap is recycled whether
 * saving succeeds or fails.
 */
package com.selmelia.jyt.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.selmelia.jyt.tool.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * 聊天图片裁剪：l 为原图（长边不超过 1280），m 为缩略图（长边不超过 240），各自写成 路径.jpg
 */
public class ImageCuttingUtils {

    private static final int LARGE = 1280;
    private static final int MIDDLE = 240;

    /**
     * @param suffixMap "l"、"m" 对应的目标路径（不带扩展名）
     * @return 原图路径，失败为 null
     */
    public static String cutingChatImage(Context context, Uri source, Map<String, String> suffixMap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved long side would still be at least 1280.
        // Example: for a 5000 px side, 5000/2 = 2500 gives size 2, then 5000/4 = 1250 stops the
        // loop, so decoding happens at about 2500 px. If the bounds are unreadable, outWidth is -1
        // and the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= LARGE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        // Null when the file is missing or is not a decodable image.
        if (bitmap == null) {
            return null;
        }
        try {
            String large = suffixMap.get("l");
            String middle = suffixMap.get("m");
            // Without an "l" entry the method returns null, even if the thumbnail was written.
            String largePath = large == null ? null : save(bitmap, LARGE, large + ".jpg");
            if (middle != null) {
                save(bitmap, MIDDLE, middle + ".jpg");
            }
            return largePath;
        } catch (Exception e) {
            LogUtils.error("ImageCuttingUtils", "图片裁剪失败", e);
            return null;
        } finally {
            // The decoded bitmap is recycled on every path; only file paths leave this method.
            bitmap.recycle();
        }
    }

    private static String save(Bitmap source, int maxSide, String path) throws Exception {
        // Scale is capped at 1 so images are never enlarged. Example: 2500×1500 with maxSide 240
        // gives 0.096, so the output is 240×144.
        float scale = Math.min(1f, maxSide / (float) Math.max(source.getWidth(), source.getHeight()));
        Bitmap target = scale < 1f ? Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true) : source;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        target.compress(Bitmap.CompressFormat.JPEG, 85, out);
        out.close();
        // Only a newly created scaled copy is recycled here; the source bitmap belongs to the
        // caller.
        if (target != source) {
            target.recycle();
        }
        return path;
    }
}
