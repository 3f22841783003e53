/*
 * Wraps a backend reply; success() is true only when code is 0.
 */
package com.bp.launcher.model;

/**
 * The backend's answer: code 0 is success; result is JSON text the callers parse again.
 */
public class ResponseModel {
    /**
     * Starts at -1, so an object whose code was never assigned reports failure.
     */
    public int code = -1;
    public String msg;
    public String result;

    public boolean success() {
        return code == 0;
    }
}
