/*
 * Turns the success JSON into the result object on the worker thread; an exception it throws
 * becomes a failure.
 */
package com.selmelia.jyt.tool.interfaces;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * 在后台线程解析接口返回的数据
 */
public interface AsyncTaskDataCallback {
    Object dataCallback(JSONObject data) throws JSONException;
}
