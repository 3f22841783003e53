/*
 * Carries the backend's numeric code next to the message, so error handlers can branch on the
 * code.
 */
package com.lwp.mvp.exception;

/**
 * An answer whose code is not success: the backend's code and message.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
