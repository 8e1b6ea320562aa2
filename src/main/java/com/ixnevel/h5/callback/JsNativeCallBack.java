package com.ixnevel.h5.callback;

/**
 * What the web page asks of the app through WebViewJavascriptBridge; json is the page's argument.
 */
public interface JsNativeCallBack {

    void tokenOutTimeEvent();

    void playRecordEvent(String json);

    void pauseRecordEvent();

    void cancelRecordEvent();

    void downloadUrlsEvent(String json);

    void homeToExamEvent(String json);

    void homeToExamDetailsEvent(String json);

    void wxPayActionEvent(String json);

    void nativeFunControlBarEvent(String json);

    void aliPayActionEvent(String json);

    void nativeFunChangeColorEvent(String json);

    void h5EnterVipCenterEvent(String json);

    void backToNativeEvent(String json);

    void startRecordEvent(String json);

    void stopRecordEvent();
}
