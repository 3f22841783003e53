/*
 * Builds a GET query from the current default time zone id and locale and queues it. Every call
 * reads those values again.
 */
package com.bp.core.request;

import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Resolves the device's location on the backend from its time zone and language. Its callers
 * touch their views in the callback, so the answer comes on the main thread.
 */
public class LocationRequest {
    public RequestCall execute(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tz", TimeZone.getDefault().getID());
        params.put("lang", Locale.getDefault().toString());
        // post false puts the parameters in the URL, and onMain true posts the callback to the
        // main looper.
        return RequestCall.enqueue("api/location", params, false, true, callback);
    }
}
