/*
 * BaseHttpTask calls this from onPostExecute, on the main thread, when the reply's success flag is
 * true.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

/**
 * 网络请求成功回调，Results.getObject() 为 AsyncTaskDataCallback 的返回值
 */
public interface AsyncTaskSuccessCallback {
    void successCallback(Results results);
}
