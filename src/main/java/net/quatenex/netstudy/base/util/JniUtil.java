/*
 * Declares four native methods taking bitmaps or a URL string, backed by the "kehou-lib" library,
 * which the static block loads through ContextUtil when the class is first used.
 */
package net.quatenex.netstudy.base.util;

import android.graphics.Bitmap;

import net.quatenex.netstudy.common.libutil.ContextUtil;

public class JniUtil {
	
	static {
		ContextUtil.getContext().loadLibrary("kehou-lib");
	}
	
	public static native int nativeRemoveColorBitmap(Bitmap bitmap1, Bitmap bitmap2, int row, String apiKey);
	
	public static native int nativeGrayBitmap(Bitmap bitmap, float row, String apiKey);
	
	public static native double picClarity(String url);
	
	public static native double picCorrect(String url);
}
