/*
 * Holds an endpoint path and its parameters, and sends them through RequestCall each time execute
 * is called.
 */
package com.bp.request;

import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;

import java.util.HashMap;

/**
 * A form POST of the caller's parameters to one endpoint of the app's backend.
 */
public class ApiRequest {
    private final String path;
    private final boolean onMain;
    /**
     * Starts empty, so a request that never gets setParams sends no parameters.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * onMain delivers the answer on the main thread, for callers that touch views in the
     * callback; the others get it on the pool thread.
     */
    protected ApiRequest(String path, boolean onMain) {
        this.path = path;
        this.onMain = onMain;
    }

    public void setParams(HashMap<String, String> params) {
        // Keeps the caller's map itself, so later changes to that map made before execute are sent
        // too.
        this.params = params;
    }

    public RequestCall execute(ResponseCallback callback) {
        // Each call starts a new request and returns its RequestCall.
        return RequestCall.enqueue(path, params, true, onMain, callback);
    }
}
