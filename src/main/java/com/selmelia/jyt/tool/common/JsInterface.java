/*
 * Bridge object injected into a WebView under NAME. JavaScript calls its annotated methods on a
 * background thread, which is why page closing is posted to the UI thread.
 */
package com.selmelia.jyt.tool.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

/**
 * 网页可调用的基础方法，注入名为 NAME
 */
public class JsInterface {

    public static final String NAME = "jytJsInterface";
    private static final String TAG = "JsInterface";

    /**
     * Protected so that subclasses adding more bridge methods can reach the page and the context.
     */
    protected Activity activity;
    protected Context context;

    public JsInterface(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @JavascriptInterface
    public void closePage() {
        LogUtils.debug(TAG, "closePage");
        // With no activity, the call does nothing.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void showToast(String text) {
        ToastUtils.displayTextShort2Ui(context, text);
    }
}
