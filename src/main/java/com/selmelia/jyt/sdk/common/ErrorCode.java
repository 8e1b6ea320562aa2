package com.selmelia.jyt.sdk.common;

/**
 * 发送消息接口返回的错误码
 */
public class ErrorCode {

    /**
     * 消息含敏感词
     */
    public static final int SENSITIVE_WORDS = 1001;
}
