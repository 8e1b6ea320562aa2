package com.norletia.net;

/**
 * HTTP methods a request of this SDK can use; only POST carries a form body.
 */
public enum RequestMethod {
    GET("GET"),
    POST("POST");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean allowRequestBody() {
        return this == POST;
    }

    @Override
    public String toString() {
        return value;
    }
}
