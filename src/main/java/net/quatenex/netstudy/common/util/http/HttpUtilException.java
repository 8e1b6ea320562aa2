package net.quatenex.netstudy.common.util.http;

/**
 * v4 名称; 见 libutil.http.HttpUtilException
 */
public class HttpUtilException extends net.quatenex.netstudy.common.libutil.http.HttpUtilException {

    public HttpUtilException(String message, int code) {
        super(message, code);
    }
}
