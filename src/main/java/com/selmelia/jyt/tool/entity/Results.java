/*
 * Mutable result value that BaseHttpTask passes to its callbacks. It holds a success flag, a
 * user-facing message and an optional payload. The no-argument and two-argument constructors leave
 * the payload null. After a failed request the payload may hold the whole JSON reply.
 */
package com.selmelia.jyt.tool.entity;

/**
 * 接口与回调的结果：是否成功、提示信息、携带的数据
 */
public class Results {

    private boolean success;
    private String message;
    private Object object;

    public Results() {
    }

    public Results(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Results(boolean success, String message, Object object) {
        this.success = success;
        this.message = message;
        this.object = object;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
