// Stand-in for the speech-evaluation engine's AiUtil: the folder the engine keeps its files in.
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {

    /** The app's external files folder, or its internal files folder when there is no external one. */
    public static String externalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
