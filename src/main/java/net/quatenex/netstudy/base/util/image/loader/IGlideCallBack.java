/*
 * Receives a loaded bitmap, or null when the load failed.
 */
package net.quatenex.netstudy.base.util.image.loader;

import android.graphics.Bitmap;

public interface IGlideCallBack {
    void callBack(Bitmap bitmap);
}
