package com.norletia.net.rest;

/**
 * The outcome of a request: the HTTP code and parsed body, or the exception when no response came.
 */
public class Response<T> {

    private final Request<T> request;
    private final int responseCode;
    private final T result;
    private final Exception exception;

    public Response(Request<T> request, int responseCode, T result, Exception exception) {
        this.request = request;
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    public Request<T> request() {
        return request;
    }

    public int responseCode() {
        return responseCode;
    }

    /** True when the server answered, whatever the code. */
    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(request.getRequestMethod()).append(' ').append(request.url());
        builder.append(" code: ").append(responseCode);
        if (exception != null) {
            builder.append(" exception: ").append(exception);
        } else if (result != null) {
            builder.append(" result: ").append(result);
        }
        return builder.toString();
    }
}
