// Stand-in for the speech-evaluation engine's ResultBody: the closing status of an evaluation (0 is success).
package com.constraint;

public class ResultBody {

    private int code;
    private String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
