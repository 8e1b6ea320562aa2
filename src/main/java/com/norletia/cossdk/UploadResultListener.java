/*
 * Turns the upload task's final result into UploadCallback calls: an error text on failure, or a
 * rewritten access URL on success.
 */
package com.norletia.cossdk;

import android.util.Log;

import com.norletia.util.PaitiPrefAppStore;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

class UploadResultListener implements CosXmlResultListener {

    final CosUploader uploader;
    final UploadCallback cb;

    UploadResultListener(CosUploader uploader, UploadCallback cb) {
        this.uploader = uploader;
        this.cb = cb;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        // The client exception's toString is used when there is one; the service exception's
        // message is used only when there is not.
        String error = clientException != null ? clientException.toString() : serviceException.getMessage();
        Log.d("COSSDK", error);
        if (cb != null) {
            cb.uploadFail(error);
        }
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        // Reads the path from the latest credential reply and saves it as the prefix that
        // uploadFromUrl uses for the next object key.
        String storagePath = CosCredentialProvider.storagePath;
        Log.e("provider", storagePath);
        PaitiPrefAppStore.setExtraPath(uploader.context, storagePath);
        String accessUrl = result.accessUrl;
        if (accessUrl != null) {
            // Swaps the bucket's default http host, built from the static bucket and region, for a
            // fixed host. URLs with another scheme or host pass through unchanged.
            accessUrl = accessUrl.replace("http://" + CosUploader.bucket + ".cos."
                            + CosUploader.region + ".myqcloud.com",
                    "http://cos.vendor.example");
        }
        if (cb != null) {
            cb.uploadSucc(accessUrl);
        }
    }
}
