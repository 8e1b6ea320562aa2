/*
 * A pair of outcome hooks, each taking a Results, for reporting success or failure through one
 * object.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

/**
 * 通用的成功/失败回调
 */
public interface CommonCallback {
    void onSuccess(Results results);

    void onFailed(Results results);
}
