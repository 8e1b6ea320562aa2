/*
 * Loads, rotates, crops, checks and saves images. loadBitmap fetches a bitmap through Glide at a
 * requested size, and imageSizeCompress passes that result straight to FileUtil.saveBitmap, so the
 * loader's null-on-failure result reaches the save step. rotateAndCropBitmap and cutBitmap build
 * new bitmaps from an existing one and may recycle the source, so callers must drop their
 * reference to it afterwards. getImageSize and isNormalPic read image files from disk, and
 * savaFileToSD writes raw bytes under a netstudy folder on external storage.
 */
package net.quatenex.netstudy.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;

/**
 * 图片形状改变的工具类
 * <p/>
 */
public class BitmapUtil {

	/**
	 * 加载Bitmap对象
	 * 
	 * @param context
	 *            {@link Context}
	 * @param url
	 *            图片的完整地址
	 * @param targetWidth
	 *            加载时候的目标宽度
	 * @param targetHeight
	 *            加载时候的目标高度
	 * @return 加载得到的Bitmap，失败时返回null
	 */
	public static Bitmap loadBitmap(Context context, String url,
			int targetWidth, int targetHeight) {
		Bitmap bitmap = null;
		try {
			// get() blocks the calling thread until Glide has fetched and decoded the image at
			// targetWidth by targetHeight; SOURCE caches the original data on disk rather than the
			// resized result.
			bitmap = Glide.with(context).load(url).asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(targetWidth, targetHeight).get();
		} catch (InterruptedException | ExecutionException e) {
			// On interruption or a load failure the error is only printed, bitmap stays null, and
			// that null is what callers receive.
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 旋转Bitmap图片的角度
	 * 
	 * @param bitmap
	 *            {@link Bitmap}图片
	 * @param degree
	 *            指定旋转的角度
	 * @param left
	 *            制定剪裁位置
	 * @param top
	 *            指定剪裁位置
	 * @param clipWidth
	 *            剪裁宽度
	 * @param clipHeight
	 *            剪裁高度
	 * @param isRevoveBitmap
	 *            是否释放原来的图片
	 * @return {@link Bitmap} 旋转之后的Bitmap图片
	 */
	public static Bitmap rotateAndCropBitmap(Bitmap bitmap, int degree,
			int left, int top, int clipWidth, int clipHeight,
			boolean isRevoveBitmap) {
		Matrix matrix = new Matrix();
		// The matrix pivots on the centre of the full source; createBitmap first takes the
		// left/top/clipWidth/clipHeight region of the unrotated source and then applies this
		// rotation to it.
		matrix.setRotate(degree, (float) bitmap.getWidth() / 2,
				(float) bitmap.getHeight() / 2);
		Bitmap resultBitmap = null;
		try {
			resultBitmap = Bitmap.createBitmap(bitmap, left, top, clipWidth,
					clipHeight, matrix, true);
			// createBitmap can return the source object itself, so recycling is skipped in that
			// case to keep the returned bitmap usable.
			if (isRevoveBitmap && resultBitmap != bitmap) {
				bitmap.recycle();
			}
		} catch (OutOfMemoryError oom) {
			// Running out of memory yields null instead of crashing, and the source is then left
			// unrecycled.
			oom.printStackTrace();
		}
		return resultBitmap;
	}

	/**
	 * 压缩图片大小
	 * 
	 * @param context
	 *            {@Link Context}
	 * @param url
	 *            原图片路径
	 * @param savePath
	 *            压缩图片保存路径
	 */
	public static void imageSizeCompress(Context context, String url,
			String savePath, int targetWidth, int targetHeight)
			throws IOException {
		Bitmap bitmap = loadBitmap(context, url, targetWidth, targetHeight);
		FileUtil.saveBitmap(bitmap, savePath);
	}

	/**
	 * 剪切bitmap成指定比例
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap cutBitmap(Bitmap bitmap, int width, int height) {
		// A zero target side leaves the ratio undefined, so the input comes back untouched; so
		// does a source already within 0.01 of the target ratio, and neither early return recycles
		// it.
		if (0 == height || 0 == width)
			return bitmap;
		float w = ((float) width) / height;// 目标比例
		float n = (float) bitmap.getWidth() / bitmap.getHeight() - w;// 现有比例与目标比例之差
		float k = Math.abs(n);
		if (k < .01)
			return bitmap;
		int h = 0;
		int w1 = 0;
		// Example: a 4:3 target gives w of about 1.333; a 1000x1000 source has n of about -0.333,
		// so width 1000 is kept and h becomes 1000 / 1.333 = 750. A 2000x1000 source has n of
		// about 0.667, so height 1000 is kept and the width is cut to 1333.
		if (n < 0) {// 保留宽度，裁剪高度
			w1 = bitmap.getWidth();
			h = (int) (w1 / w);
		} else {// 保留高度，裁剪宽度
			h = bitmap.getHeight();
			w1 = (int) (h * w);
		}
		MonitorUtil.write("------------------>cutBitmap->end");
		MonitorUtil.write("targetW=" + w1);
		MonitorUtil.write("targetH=" + h);

		// Extreme ratios can truncate a side to 0, which createBitmap rejects, so that side falls
		// back to the full source size.
		if (w1 <= 0) {
			w1 = bitmap.getWidth();
		}
		if (h <= 0) {
			h = bitmap.getHeight();
		}
		// The crop is anchored at the top-left corner, so only the bottom or right part is
		// discarded. The input is recycled right after, so callers must not use it again.
		Bitmap back = Bitmap.createBitmap(bitmap, 0, 0, w1, h, new Matrix(),
				true);
		bitmap.recycle();
		return back;
	}

	/**
	 * 获取图片宽高
	 * 
	 * @param path
	 * @return
	 */
	public static int[] getImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read and no pixels are allocated. The size arrives in outWidth and
		// outHeight, which Android sets to -1 when the file can't be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); // 此时返回bm为空
		return new int[] { options.outWidth, options.outHeight };
	}
	public static void savaFileToSD(Context context,String filename, byte[] bytes) throws Exception {
            // 如果手机已插入sd卡
            String filePath = "";
            // When storage is not mounted, only the error log line is written and nothing is
            // thrown. Exceptions from creating or writing the file propagate to the caller.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/netstudy";
                File dir1 = new File(filePath);
                if(!dir1.exists()){
                	dir1.mkdirs();
                }
                String fileFullPath = filePath + "/" + filename;
                FileOutputStream fos = new FileOutputStream(fileFullPath);
                fos.write(bytes);
                fos.close();

				LogUtil.error("图片已成功保存到" + filePath);
			} else {
                LogUtil.error("SD卡不存在或者不可读写");
            }
        }
        public static boolean isNormalPic(String path) {
            boolean success = false;
            // decodeFile returns null for a missing or undecodable file, so getWidth throws and
            // the catch turns that into false; any decodable image gives true.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            try {
                bitmap.getWidth();
                success = true;
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
}
