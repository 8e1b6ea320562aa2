package com.norletia.net.rest;

/**
 * Callbacks of one request, all on the main thread: onStart, then onSucceed when a response came
 * back (whatever its code) or onFailed when none did, then onFinish. what is the caller's id.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
