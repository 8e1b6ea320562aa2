/*
 * Logs the name of every transfer state change the upload task reports, and passes nothing on to
 * the caller.
 */
package com.norletia.cossdk;

import android.util.Log;

import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

class UploadStateListener implements TransferStateListener {

    final CosUploader uploader;

    UploadStateListener(CosUploader uploader) {
        this.uploader = uploader;
    }


    @Override
    public void onStateChanged(TransferState bean) {
        Log.d("COSSDK", bean.name());
    }
}
