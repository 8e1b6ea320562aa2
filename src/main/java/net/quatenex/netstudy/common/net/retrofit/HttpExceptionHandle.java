/*
 * Maps any failure from a request to a ResponeException with a numeric code, a user-facing message
 * and a title. handleException checks types in a fixed order, so the more specific types must stay
 * ahead of their supertypes. For example, a SocketTimeoutException is also an IOException and
 * would otherwise be reported as a network error.
 */
package net.quatenex.netstudy.common.net.retrofit;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求中的各种异常转成带提示的 ResponeException
 */
public class HttpExceptionHandle {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 1002;
    /** 连接超时 */
    public static final int TIMEOUT_ERROR = 1003;

    public static ResponeException handleException(Throwable e) {
        ResponeException ex;
        if (e instanceof ResponeException) {
            // An exception that is already converted passes through unchanged, so calling
            // handleException twice does no harm.
            return (ResponeException) e;
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // The server's business code, message and title are copied as they are; a code that
            // was never set stays 0.
            ex = new ResponeException(serverException, serverException.code);
            ex.message = serverException.message;
            ex.title = serverException.title;
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the code, so a 404 gives code 404 and the message
            // "网络错误(404)".
            ex = new ResponeException(e, httpException.code());
            ex.message = "网络错误(" + httpException.code() + ")";
            ex.title = "请求失败";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponeException(e, PARSE_ERROR);
            ex.message = "解析错误";
            ex.title = "请求失败";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeException(e, TIMEOUT_ERROR);
            ex.message = "连接超时，请稍后再试";
            ex.title = "网络异常";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            ex = new ResponeException(e, NETWORK_ERROR);
            ex.message = "网络连接失败，请检查网络";
            ex.title = "网络异常";
        } else {
            ex = new ResponeException(e, UNKNOWN);
            // A null throwable also lands in this branch and gives code 1000 with the default
            // text.
            ex.message = e != null && e.getMessage() != null ? e.getMessage() : "未知错误";
            ex.title = "异常";
        }
        return ex;
    }

    /**
     * 交给界面的异常: code, message(提示), title
     */
    public static class ResponeException extends Exception {
        public int code;
        public String message;
        public String title;

        public ResponeException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        /**
         * Returns the prompt text instead of the cause's message, which the Throwable constructor
         * would otherwise supply.
         */
        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * 服务器返回的业务错误(status 不是成功)
     */
    public static class ServerException extends RuntimeException {
        public int code;
        public String message;
        public String title;

        @Override
        public String getMessage() {
            return message;
        }
    }
}
