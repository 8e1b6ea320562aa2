/*
 * Runs the photo-question flow as a process-wide singleton. After init stores the application
 * context and wires the token listener, getImageQuestionByLocalPath checks the file and its size,
 * compresses it with Luban into the cache directory and asks the HTTP client for an upload token.
 * When the token is valid, the compressed file is uploaded with CosUploader, the file callback
 * gets the resulting URL, and a question request keyed by the original path is sent; answers reach
 * registered listeners through sendResponse. init must run first, since compression and upload
 * both use the stored context, and the optional file callback receives validation, compression,
 * token and upload failures.
 */
package com.norletia.answer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norletia.callback.ABCFileCallBack;
import com.norletia.callback.ABCPaiTiAnswerListener;
import com.norletia.callback.ABCRefreshTokenCallback;
import com.norletia.cossdk.CosUploader;
import com.norletia.cossdk.UploadCallback;
import com.norletia.model.MsgModel;
import com.norletia.model.PaitiResultModel;
import com.norletia.net.ABCHttp;
import com.norletia.net.ABCHttpClient;
import com.norletia.net.IABCHttpClient;
import com.norletia.util.BitmapUtil;

import java.io.File;
import java.util.Vector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ABCPaiTiManager {

    public interface SendEventLog {
        void sendEvent(final String event);
    }

    private Context context;
    /**
     * new Handler() binds to the Looper of whichever thread first calls getInstance, so that
     * thread needs one; only unRegisterOnReceiveListener uses it.
     */
    private Handler handler = new Handler();
    /**
     * A Vector so add and remove are synchronized; sendResponse copies it under the same lock
     * before calling out.
     */
    private Vector<ABCPaiTiAnswerListener> answerListeners = new Vector<>();

    // for error code
    public static final String ABCErrorCode_OK = "0000";
    public static final String ABCErrorCode_BUSINESS_ERROR = "10001";
    public static final String ABCErrorCode_APP_ID_ILLEGAL = "10037";
    public static final String ABCErrorCode_SIGN_ILLEGAL = "10027";
    public final static String ABCErrorCode_EMPTY_TOKEN = "10005";
    public final static String ABCErrorCode_TOKEN_EXPIRED = "10006";
    public final static String ABCErrorCode_INVALID_TOKEN = "10007";
    public static final String ABCErrorCode_EXPIRATION_TOO_SHORT = "10039";
    public static final String ABCErrorCode_EXPIRATION_TOO_LONG = "10040";

    public static final boolean TEST = false;

    public static final String BASE_URL = "https://openapi.service.example/api";
    private static final String imageQuestionUrl =
        ABCPaiTiManager.BASE_URL + "/v5/paiti/getImageQ";
    private static final String initEvent = "num_init";

    /**
     * The holder class is loaded on first call, so the instance is created lazily and only once,
     * guarded by class initialization.
     */
    public static ABCPaiTiManager getInstance() {
        return ABCPaiTiManagerHolder.instance;
    }


    public void calCanelTakePhoto() {
        logEvent("num_cancel_take_picture");
    }

    public void calTakePhoto() {
        logEvent("num_take_picture");
    }

    /**
     * 检查图片并压缩上传，上传成功后请求答案
     */
    public void getImageQuestionByLocalPath(final String filePath, String cacheDir) {
        logEvent("num_upload");
        final File imageFile = new File(filePath);
        final File dir = new File(cacheDir);
        // Both the source file and the cache directory must already exist; the failure callback
        // then gets a null error code.
        if (!imageFile.exists() || !dir.exists()) {
            if (fileCallBack != null) {
                fileCallBack.onFail(filePath, null);
            }
            return;
        }
        // 图片最大边长超过1024直接回调失败
        int[] result = BitmapUtil.getBitmapInfo(filePath);
        if (result == null) {
            if (fileCallBack != null) {
                fileCallBack.onFail(filePath, null);
            }
            return;
        }
        // If getBitmapInfo returns an array whose length is not two, the size limit is not checked
        // and compression goes ahead.
        if (result.length == 2) {
            Log.e("ABCPaitiManager", "result " + result[0] + " next " + result[1]);
            // Each of the two values may be at most 1024: 1024 passes, 1025 fails with a message
            // instead of a code.
            if (result[0] > 1024 || result[1] > 1024) {
                if (fileCallBack != null) {
                    fileCallBack.onFail(filePath, "image Width Or Height > 1024");
                }
                return;
            }
        }
        // Compression runs asynchronously and reports through the listener; the threshold 100 goes
        // to ignoreBy and output goes to cacheDir.
        Luban.with(context).load(filePath).ignoreBy(100).setTargetDir(cacheDir).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The compressed path is what gets uploaded, while the original path travels along
                // as the id reported to callbacks and sent with the answer request.
                httpClient.getCosToken(file.getAbsolutePath(), imageFile.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                if (fileCallBack != null) {
                    fileCallBack.onFail(filePath, null);
                }
                logEvent("num_upload_fail");
            }
        }).launch();
    }

    /** 初始化，和用户token刷新回调 */
    public void init(final Context context, final ABCRefreshTokenCallback refreshTokenCallback) {
        logEvent(initEvent);
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        ABCHttp.initialize(context.getApplicationContext());
        this.refreshTokenCallback = refreshTokenCallback;
        // Passes the refresh callback on to the HTTP client, which uses it when the user token
        // needs renewing.
        httpClient.setRefreshToken(refreshTokenCallback);
        httpClient.setOnTokenValidListener(new ABCHttpClient.OnTokenValidListener() {
            @Override
            public void onTokenValid(String filePath, final String originalPath) {
                // A new uploader per file, built from the stored application context.
                CosUploader cosUploader = new CosUploader(ABCPaiTiManager.this.context);
                cosUploader.uploadFile(filePath, new UploadCallback() {
                    @Override
                    public void uploadSucc(String url) {
                        if (fileCallBack != null) {
                            fileCallBack.onSuccess(originalPath, url);
                        }
                        // The answer request is made only after a successful upload, with the
                        // original path as id and the uploaded URL.
                        requestAnswer(originalPath, url);
                        logEvent("num_upload_succ");
                    }

                    @Override
                    public void uploadFail(String reason) {
                        if (fileCallBack != null) {
                            fileCallBack.onFail(originalPath, null);
                        }
                        logEvent("num_upload_fail");
                    }

                    @Override
                    public void uploadProgress(float progress) {
                        if (fileCallBack != null) {
                            fileCallBack.onUploadProgress(originalPath, progress);
                        }
                    }
                });
            }

            @Override
            public void onTokenNotValid(String orgFilePath, final String errorMsg) {
                if (fileCallBack != null) {
                    fileCallBack.onFail(orgFilePath, errorMsg);
                }
            }
        });
    }

    private ABCFileCallBack<String> fileCallBack;
    private ABCRefreshTokenCallback refreshTokenCallback;


    public void registerOnReceiveListener(ABCPaiTiAnswerListener onReceiveListener) {
        answerListeners.add(onReceiveListener);
    }

    /**
     * Listeners are called in reverse registration order from a snapshot, so one may unregister
     * inside its callback without disturbing the loop; calls run on the caller's thread.
     */
    public void sendResponse(String rid, String urlArray, PaitiResultModel.AnswerModelWrapper model) {
        Object[] listeners = null;
        synchronized (answerListeners) {
            listeners = answerListeners.toArray();
        }
        if (listeners != null) {
            for (int i = listeners.length - 1; i >= 0; i--) {
                ABCPaiTiAnswerListener listener = (ABCPaiTiAnswerListener) listeners[i];
                listener.onAnswerData(rid, urlArray, model);
            }
        }
    }

    public void setABCFileCallback(ABCFileCallBack fileCallBack) {
        this.fileCallBack = fileCallBack;
    }

    /**
     * Besides removing the listener, this clears every pending handler message and releases the
     * HTTP client and the uploader, even if other listeners remain registered.
     */
    public void unRegisterOnReceiveListener(ABCPaiTiAnswerListener onReceiverListener) {
        answerListeners.remove(onReceiverListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (httpClient != null) {
            httpClient.release();
        }
        CosUploader.release();
    }

    static class ABCPaiTiManagerHolder {
        static final ABCPaiTiManager instance = new ABCPaiTiManager();
    }


    private ABCPaiTiManager() {}

    /**
     * Field initializers run before the private constructor body, so httpClient exists as soon as
     * the instance does, though init still configures it.
     */
    private IABCHttpClient httpClient = new ABCHttpClient();

    /**
     * Builds the request from the original path as id, the question endpoint and the uploaded
     * image URL.
     */
    private void requestAnswer(String id, String url) {
        MsgModel msgModel = new MsgModel(id, imageQuestionUrl, url);
        httpClient.requestAnswer(msgModel);
    }

    private void logEvent(String event) {
    }

}
