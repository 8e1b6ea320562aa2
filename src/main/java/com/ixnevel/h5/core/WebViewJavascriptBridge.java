/*
 * Exposes one shared object whose annotated methods the page can call; each method forwards its
 * argument unchanged to the single registered JsNativeCallBack.
 */
package com.ixnevel.h5.core;

import android.webkit.JavascriptInterface;

import com.ixnevel.h5.callback.JsNativeCallBack;

/**
 * The object the page sees as window.WebNativeBridge: each call is handed to the registered
 * screen. Calls come on the WebView's JavaScript thread; with no screen registered they are dropped.
 */
public class WebViewJavascriptBridge {

    /**
     * A single shared instance, so every caller of getInstance works with the same listener slot.
     */
    private static final WebViewJavascriptBridge INSTANCE = new WebViewJavascriptBridge();
    /**
     * Written by regist and unregist and read on the JavaScript thread; volatile makes a change
     * visible there.
     */
    private volatile JsNativeCallBack mCallBack;

    public static WebViewJavascriptBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier listener; only the last registered screen receives calls.
     */
    public void regist(JsNativeCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Clears whatever listener is set, even one registered after the caller's own.
     */
    public void unregist() {
        mCallBack = null;
    }

    @JavascriptInterface
    public void tokenOutTime() {
        // The field is read once into a local, so an unregist between the null check and the call
        // cannot cause a NullPointerException; every method below does the same.
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.tokenOutTimeEvent();
    }

    @JavascriptInterface
    public void playRecord(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.playRecordEvent(json);
    }

    @JavascriptInterface
    public void pauseRecord() {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.pauseRecordEvent();
    }

    @JavascriptInterface
    public void cancelRecord() {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.cancelRecordEvent();
    }

    @JavascriptInterface
    public void downloadUrls(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.downloadUrlsEvent(json);
    }

    @JavascriptInterface
    public void homeToExam(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.homeToExamEvent(json);
    }

    @JavascriptInterface
    public void homeToExamDetails(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.homeToExamDetailsEvent(json);
    }

    @JavascriptInterface
    public void wxPayAction(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.wxPayActionEvent(json);
    }

    @JavascriptInterface
    public void nativeFunControlBar(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.nativeFunControlBarEvent(json);
    }

    @JavascriptInterface
    public void aliPayAction(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.aliPayActionEvent(json);
    }

    @JavascriptInterface
    public void nativeFunChangeColor(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.nativeFunChangeColorEvent(json);
    }

    @JavascriptInterface
    public void h5EnterVipCenter(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.h5EnterVipCenterEvent(json);
    }

    @JavascriptInterface
    public void backToNative(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.backToNativeEvent(json);
    }

    @JavascriptInterface
    public void startRecord(String json) {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.startRecordEvent(json);
    }

    @JavascriptInterface
    public void stopRecord() {
        JsNativeCallBack cb = mCallBack;
        if (cb != null) cb.stopRecordEvent();
    }
}
