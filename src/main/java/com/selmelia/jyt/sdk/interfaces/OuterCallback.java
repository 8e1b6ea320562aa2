package com.selmelia.jyt.sdk.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * 外部回调
 */
public interface OuterCallback {
    /**
     * 外部通知
     * @param action 动作类型
     * @param msgData 消息数据
     */
    void outerAction(int action, JSONObject msgData);
}
