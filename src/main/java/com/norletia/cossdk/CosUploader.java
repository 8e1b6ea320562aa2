/*
 * Uploads a local image file to a COS bucket through the transfer manager, after fetching session
 * credentials from an HTTP endpoint. Bucket, app id, region and the built service config are
 * static, so configure affects every instance. Each new CosUploader also resets them to the
 * defaults in its constructor. uploadFile builds the credential URL and calls uploadFromUrl, which
 * creates a fresh provider, service and TransferManager per upload and attaches the progress,
 * result and state listeners. Outcomes reach the caller only through those listeners and the
 * UploadCallback.
 */
package com.norletia.cossdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norletia.util.PaitiPrefAppStore;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class CosUploader {

    private TransferManager transferManager;
    CosCredentialProvider credentialProvider;


    /**
     * The defaults replace the static bucket, app id and region here, which undoes any configure
     * call made before construction. Call configure again afterwards to use other values.
     */
    public CosUploader(Context context) {
        this.context = context;
        configure(DEFAULT_BUCKET, DEFAULT_APP_ID, DEFAULT_REGION);
    }

    final Context context;

    private static final String TAG = "COSSDK";
    private final static String DEFAULT_BUCKET = "YOUR_BUCKET-YOUR_COS_APP_ID";
    private final static String DEFAULT_APP_ID = "YOUR_COS_APP_ID";
    private final static String DEFAULT_REGION = "ap-shanghai";
    private static CosXmlServiceConfig serviceConfig;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, and throws
     * if that thread has none.
     */
    private static Handler handler = new Handler();

    //bucket 存储桶名称，格式为 BucketName-APPID
    static String bucket;
    private static String appId;
    static String region;


    /**
     * Drops pending callbacks and messages, then nulls the shared handler, so later calls do
     * nothing.
     */
    public static void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private static void initServiceConfig(String appid, String region) {
        serviceConfig = buildServiceConfig(appid, region);
    }

    private static CosXmlServiceConfig buildServiceConfig(String appid, String region) {
        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(appid, region)
                .setDebuggable(false);
        // A stored COS host (e.g. "127.0.0.1:8080") takes the uploads instead of the bucket's host.
        String cosHost = PaitiPrefAppStore.getCosHost(null);
        // An empty or null stored host keeps the SDK's default host for the given app id and
        // region.
        if (!TextUtils.isEmpty(cosHost)) {
            builder.setHost(cosHost);
        }
        return builder.builder();
    }

    /**
     * Returns false and changes nothing if any argument is empty. Each successful call rebuilds the
     * service config from the given app id and region.
     */
    public static boolean configure(String bucket, String appid, String region) {
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(appid) || TextUtils.isEmpty(region)) {
            return false;
        }

        CosUploader.bucket = bucket;
        CosUploader.appId = appid;
        CosUploader.region = region;

        initServiceConfig(appid, region);
        return true;
    }

    private void uploadFromUrl(final String url, final String path, final UploadCallback cb) {
        // A malformed URL is only printed. credentialUrl then stays null and is still passed to the
        // request builder.
        URL credentialUrl = null;
        try {
            credentialUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Each upload replaces the provider and transfer manager fields, so they refer only to the
        // latest upload.
        credentialProvider = new CosCredentialProvider(new HttpRequest.Builder<String>()
                .url(credentialUrl).method("GET").build());
        CosXmlSimpleService service = new CosXmlSimpleService(context, serviceConfig, credentialProvider);

        // Sizes are in bytes: 5 * 1024 * 1024 = 5,242,880 and 2 * 1024 * 1024 = 2,097,152.
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDividsionForCopy(5 * 1024 * 1024)
                .setSliceSizeForCopy(5 * 1024 * 1024)
                .setDivisionForUpload(2 * 1024 * 1024)
                .setSliceSizeForCopy(1 * 1024 * 1024)
                .build();

        transferManager = new TransferManager(service, transferConfig);
        String extraPath = PaitiPrefAppStore.getExtraPath(context);
        // Only null falls back to "paiti". An empty stored path is kept, which gives a key such as
        // "/android_1234.jpg".
        if (extraPath == null) {
            extraPath = "paiti";
        }
        // The key is the prefix plus the current time; for example, prefix "paiti" at 1234 ms
        // gives "paiti/android_1234.jpg".
        String cosPath = String.format("%s/android_%d.jpg",
                extraPath, System.currentTimeMillis());

        //上传文件
        COSXMLUploadTask uploadTask = transferManager.upload(bucket, cosPath, path, null);

        //设置上传进度回调
        uploadTask.setCosXmlProgressListener(new UploadProgressListener(this, cb));

        // The result listener reports success or failure to cb and records the server path that
        // becomes the next key prefix.
        uploadTask.setCosXmlResultListener(new UploadResultListener(this, cb));

        uploadTask.setTransferStateListener(new UploadStateListener(this));

    }

    public void uploadFile(final String path, final UploadCallback cb) {
        final String exPath = path;
        // The stored token is appended as the last query value. The whole URL then passes through
        // applyApiHost before the credential request uses it.
        uploadFromUrl(PaitiPrefAppStore.applyApiHost(context, "https://openapi.vendor.example/api/file/getCOSToken?version=1.0.0&deviceType=1&appVersion=1.0&token=" + PaitiPrefAppStore.getToken(context)), exPath, cb);
    }
}
