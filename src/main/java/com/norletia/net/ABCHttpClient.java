/*
 * Sends two kinds of requests through AsyncRequestExecutor: a POST that asks the server for
 * answers for an image URL, and a GET that checks for a COS token. Each JSON reply is parsed with
 * Gson. Eight listed error codes make a background thread ask the refresh-token callback for a new
 * token; the new token is stored and the same request is re-posted through a main-looper Handler
 * one second later. A counter field shared by both flows limits each chain to MAX_COUNT requests
 * and is also used as the request id. Results go to ABCPaiTiManager or to the
 * OnTokenValidListener, which must be set before getCosToken runs.
 */
package com.norletia.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norletia.answer.ABCPaiTiManager;
import com.norletia.callback.ABCFileCallBack;
import com.norletia.callback.ABCRefreshTokenCallback;
import com.norletia.callback.ABCRefreshTokenResultCallback;
import com.norletia.model.BaseModel;
import com.norletia.model.FilePathModel;
import com.norletia.model.MsgModel;
import com.norletia.model.PaitiResultModel;
import com.norletia.net.rest.AsyncRequestExecutor;
import com.norletia.net.rest.OnResponseListener;
import com.norletia.net.rest.Response;
import com.norletia.net.rest.StringRequest;
import com.norletia.util.PaitiPrefAppStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ABCHttpClient implements IABCHttpClient, OnUploadListener {
    public static final String TAG = "ABCHttpClient";
    public static final int RET_ANSWER = 1;
    public static final int RET_COS_TOKEN = 2;
    /**
     * Delay in milliseconds before a retried request is sent again.
     */
    public static final int RET_TIME = 1000;
    /**
     * The counter is incremented before this check, so a chain that starts at 0 sends requests
     * numbered 1 to 10; the eleventh call resets the counter to 0 and sends nothing.
     */
    private static final int MAX_COUNT = 10;
    /**
     * Upload jobs keyed by upload key; the upload callbacks below read entries from it and remove
     * them.
     */
    private Map<Integer, ABCFileCallBack> uploadJobs = new HashMap<Integer, ABCFileCallBack>();
    /**
     * Attempt counter shared by the answer flow and the COS token flow, and also passed to the
     * executor as the request id.
     */
    private int what = 0;
    /**
     * Image URL stored under each attempt number; it is written once per sent answer request.
     */
    private Map<Integer, String> answerKey = new HashMap<>();

    /**
     * Bound to the main looper, so delayed retries run on the main thread whichever thread the
     * refresh callback calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case RET_ANSWER:
                    // A retry re-enters getAnswers without resetting the counter, so it counts
                    // toward MAX_COUNT.
                    MsgModel mm = (MsgModel) msg.obj;
                    getAnswers(mm);
                    break;
                case RET_COS_TOKEN:
                    FilePathModel fpm = (FilePathModel) msg.obj;
                    // FilePathModel carries the values back in the same order retMsg2 stored them:
                    // the file path first, then the original path.
                    doGetCosToken(fpm.compressedPath, fpm.orgPath);
                    break;
            }
        }
    };//消息捕获

    final Context getContext() {
        return ABCHttp.getContext();
    }

    /**
     * Packs path, url and imageUrl into a MsgModel and delivers it after RET_TIME; retType picks
     * the handler branch.
     */
    final void retMsg(final String path, final String url, int retType, final String imageUrl) {
        Message m = new Message();
        m.what = retType;
        m.obj = new MsgModel(path, url, imageUrl);
        handler.sendMessageDelayed(m, RET_TIME);
    }
    /**
     * The second argument becomes the model's compressed path and the third its original path,
     * which the RET_COS_TOKEN branch reads back.
     */
    final void retMsg2(final int id, final String compressedPath, final String imageUrl, int retType) {
        Message m = new Message();
        m.what = retType;
        m.obj = new FilePathModel(compressedPath, imageUrl);
        handler.sendMessageDelayed(m, RET_TIME);
    }

    @Override
    public void initLog() {
    }

    @Override
    public void sendLog(String tag, String msg) {
    }

    @Override
    public void getAnswers(final MsgModel msgModel) {
        // A null model returns at once and leaves the counter unchanged.
        if (msgModel == null)
            return;
        what++;
        if (what > MAX_COUNT) {
            what = 0;
            return;
        }

        StringRequest sr = new StringRequest(PaitiPrefAppStore.applyApiHost(getContext(), msgModel.url), RequestMethod.POST);
        sr.add("imageUrl", msgModel.imageUrl);
        // The token is read again on every attempt, so a retry picks up a token stored by a
        // refresh.
        final String token = PaitiPrefAppStore.getToken(ABCHttp.getContext());

        sr.addHeader("Content-Type", "application/x-www-form-urlencoded");
        sr.addHeader("Token", token);
        sr.add("version", "v0.9.0");
        sr.add("deviceType", "1");
        sr.add("appVersion", "1.0");
        sr.add("deviceId", PaitiPrefAppStore.getDeviceUUID(getContext()));
        sr.add("channel", "official");
        sr.add("source", 2);


        // Keyed by the same number that is passed to the executor as the request id.
        answerKey.put(what,msgModel.imageUrl);

        AsyncRequestExecutor.INSTANCE.execute(what, sr, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int id, Response<String> response) {

                String res = response.get();
                Gson gson = new Gson();
                PaitiResultModel prm = null;
                try {
                    // Gson returns null for a null body; the method then returns without notifying
                    // anyone.
                    prm = gson.fromJson(res, PaitiResultModel.class);
                } catch (JsonSyntaxException e) {
                    //解析出错，返回一个空data
                      ABCPaiTiManager.getInstance().sendResponse(msgModel.path, msgModel.imageUrl,null);
                    e.printStackTrace();
                }

                // A parse error has already sent null data to the manager, and prm is still null
                // here, so the method stops.
                if(prm == null)
                    return;

                // The eight listed codes start a token refresh, and "0000" delivers the data. Any
                // other code ends the request without a response.
                switch (prm.code) {
                    case "10037":
                    case "10001":
                    case "10005":
                    case "10040":
                    case "10039":
                    case "10007":
                    case "10027":
                    case "10006":
                        // A null token or a failed refresh ends the chain without notifying the
                        // manager.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshTokenCb != null) {
                                    refreshTokenCb.refreshToken(new ABCRefreshTokenResultCallback() {
                                        @Override
                                        public void onRefreshComplete(String token) {
                                            if(token != null){
                                            PaitiPrefAppStore.setToken(getContext(), token);
                                            retMsg(msgModel.path, msgModel.url, RET_ANSWER, msgModel.imageUrl);

                                            }

                                        }

                                        @Override
                                        public void onRefreshFailed() {

                                        }
                                    });
                                }
                            }
                        }).start();
                        break;

                    case "0000":
                       ABCPaiTiManager.getInstance().sendResponse(msgModel.path, msgModel.imageUrl,prm.data);
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A transport failure is logged and reported to the manager with null data.
                Log.e("ApiErr", String.valueOf(response));
                ABCPaiTiManager.getInstance().sendResponse(msgModel.path, msgModel.imageUrl,null);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void requestAnswer(MsgModel msgModel) {
        // Resets the counter so each new request gets the full MAX_COUNT budget; because the
        // counter is shared, this also resets the count of the COS token flow.
        what = 0;
        getAnswers(msgModel);
    }

    OnTokenValidListener onTokenValidListener;

    @Override
    public void setOnTokenValidListener(OnTokenValidListener onTokenValidListener) {
        this.onTokenValidListener = onTokenValidListener;
    }


    /**
     * Reports the result of the COS token check: valid, with the file path and image URL, or not
     * valid, with the original path and the error text.
     */
    static public interface OnTokenValidListener {
        public void onTokenValid(String filePath, String imageUrl);

        public void onTokenNotValid(String orgFilePath, String errorMsg);

    }

    @Override
    public void release() {
        // Drops every delayed retry still queued on the handler.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

    }


    @Override
    public void getCosToken(final String filePath, final String imageUrl) {
        // Resets the shared counter so the new chain gets MAX_COUNT attempts.
        what = 0;
        doGetCosToken(filePath, imageUrl);
    }

    /**
     * Success reports filePath, while parse errors and transport failures report orgFilePath, each
     * alongside the error text.
     */
    private void doGetCosToken(final String filePath,final String orgFilePath) {
        what++;
        if (what > MAX_COUNT) {
            what = 0;
            return;
        }

        // The fixed endpoint also goes through applyApiHost, as the answer URL does.
        StringRequest sr = new StringRequest(PaitiPrefAppStore.applyApiHost(getContext(), "https://openapi.vendor.example/api/file/getCOSToken"), RequestMethod.GET);
        final String token = PaitiPrefAppStore.getToken(ABCHttp.getContext());
        sr.addHeader("Token", token);
        sr.add("version", "1.0.0");
        sr.add("deviceType", "1");
        sr.add("appVersion", "1.0");

        AsyncRequestExecutor.INSTANCE.execute(what, sr, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {

            }
            @Override
            public void onSucceed(int id, Response<String> response) {

                String res = response.get();
                Gson gson = new Gson();
                BaseModel bm = null;
                try {
                    bm = gson.fromJson(res, BaseModel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // The exception text is passed on as the error message; bm stays null, so the
                    // switch below is skipped.
                    onTokenValidListener.onTokenNotValid(orgFilePath, e.toString());
                }

                if (bm != null) {
                    // This uses the same eight refresh codes as the answer flow; codes other than
                    // these and "0000" produce no callback.
                    switch (bm.code) {
                        case "10037":
                        case "10001":
                        case "10005":
                        case "10040":
                        case "10039":
                        case "10007":
                        case "10027":
                        case "10006":
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (refreshTokenCb != null) {
                                        refreshTokenCb.refreshToken(new ABCRefreshTokenResultCallback() {
                                            @Override
                                            public void onRefreshComplete(String token) {
                                                if(token != null){
                                                    PaitiPrefAppStore.setToken(getContext(), token);
                                                     // Once the new token has been saved, both paths are
                                                     // re-posted so the check runs again after RET_TIME.
                                                     retMsg2(id, filePath, orgFilePath,RET_COS_TOKEN);

                                                }

                                            }

                                            @Override
                                            public void onRefreshFailed() {

                                            }
                                        });
                                    }
                                }
                            }).start();
                            break;

                        case "0000":
                            // The listener receives the compressed file path and the original
                            // path, in that order.
                            onTokenValidListener.onTokenValid(filePath, orgFilePath);
                            break;
                    }
                }


            }

            @Override
            public void onFailed(int id, Response<String> response) {
                //把错误信息传递到外层
                if(response != null)
                    onTokenValidListener.onTokenNotValid(orgFilePath, response.toString());
            }

            @Override
            public void onFinish(int i) {
            }
        });
    }

    @Override
    public void onStart(int key) {

    }

    @Override
    public void onProgress(int key, int progress) {
        uploadJobs.get(key);
    }

    @Override
    public void onFinish(int key) {

    }

    @Override
    public void onCancel(int key) {
    }

    @Override
    public void onError(int key, Exception e) {
        // Removes the job registered under this key once an error is reported for it.
        if (uploadJobs.get(key) != null) {
            uploadJobs.remove(key);
        }
    }


    /**
     * When this is null, the refresh codes end the chain without a retry.
     */
    ABCRefreshTokenCallback refreshTokenCb;

    @Override
    public void setRefreshToken(ABCRefreshTokenCallback refreshTokenCallback) {
        this.refreshTokenCb = refreshTokenCallback;
    }
}
