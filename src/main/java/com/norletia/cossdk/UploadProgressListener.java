/*
 * Converts the upload task's byte progress into a percentage, logs it and forwards it to the
 * callback when one was given.
 */
package com.norletia.cossdk;

import android.util.Log;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

class UploadProgressListener implements CosXmlProgressListener {

    final CosUploader uploader;
    final UploadCallback cb;

    UploadProgressListener(CosUploader uploader, UploadCallback cb) {
        this.uploader = uploader;
        this.cb = cb;
    }


    @Override
    public void onProgress(long progress, long max) {
        // For example, 512 of 2048 bytes gives 25.0. The log truncates this to an int, while the
        // callback gets the float. A max of 0 yields NaN or Infinity instead of an exception.
        float f = progress * 1.0f / max * 100.0f;
        Log.d("COSSDK", String.format("progress = %d%%", (int) f));
        if (cb != null) {
            cb.uploadProgress(f);
        }
    }
}
