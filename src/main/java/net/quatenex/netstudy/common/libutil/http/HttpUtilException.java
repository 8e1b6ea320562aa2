/*
 * An IOException that carries a numeric code beside its message, so callers can tell failures
 * apart with getCode without parsing text.
 */
package net.quatenex.netstudy.common.libutil.http;

import java.io.IOException;

/**
 * 请求失败: 带 HTTP 状态码(或 1005 之类的自定义码)
 */
public class HttpUtilException extends IOException {

    private final int code;

    public HttpUtilException(String message, int code) {
        super(message);
        this.code = code;
    }

    public HttpUtilException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
