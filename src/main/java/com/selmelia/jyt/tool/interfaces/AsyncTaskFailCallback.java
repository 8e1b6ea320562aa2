/*
 * BaseHttpTask calls this from onPostExecute with a failed Results whose message is set.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

/**
 * 网络请求失败回调
 */
public interface AsyncTaskFailCallback {
    void failCallback(Results results);
}
