/*
 * Reads an image file's pixel size without loading its pixels, as a two-element array holding
 * width then height.
 */
package com.norletia.util;

import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {
    public static int[] getBitmapInfo(String path) {
        // Stays null, and is returned as null, when the path is null or no file exists there.
        int[] info=null;
        if (path != null && new File(path).exists()) {
            info=new int[2];
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            info[0]=options.outWidth;
            info[1]=options.outHeight;
        }
        return info;
    }
}
