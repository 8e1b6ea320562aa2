/*
 * Holds either a value or an exception. It is built only through the two static factories, since
 * the constructor is private.
 */
package com.selmelia.andframe.bigapple.asynctask.helper;

/**
 * 异步任务的结果：成功时带值，失败时带异常
 */
public class Result<T> {

    private final T value;
    private final Exception exception;

    private Result(T value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public static <T> Result<T> success(T value) {
        return new Result<T>(value, null);
    }

    public static <T> Result<T> failure(Exception exception) {
        return new Result<T>(null, exception);
    }

    /**
     * Success is judged only by the exception being null; a success whose value is null still
     * reports true.
     */
    public boolean isSuccess() {
        return exception == null;
    }

    public T getValue() {
        return value;
    }

    public Exception getException() {
        return exception;
    }
}
