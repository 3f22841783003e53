/*
 * Each RequestCall calls exactly one of the two, on the thread its caller chose.
 */
package com.bp.data.net.callback;

/**
 * Receives the answer of a request to the app's backend: the body on success, onFailure when the
 * server cannot be reached or answers with an HTTP error.
 */
public interface ResponseCallback {
    void onSuccess(String data);

    void onFailure();
}
