/*
 * setLocation must come before execute, which reads the location's locationId into the query. The
 * request goes out as a GET, with the answer delivered on the main thread.
 */
package com.bp.core.request;

import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.launcher.model.weather.LocationModel;

import java.util.HashMap;

/**
 * The weather of a location resolved by LocationRequest; the body is the Weather object itself.
 * Its callers show it in the callback, so the answer comes on the main thread.
 */
public class WeatherRequest {
    /**
     * Kept after execute, so a later execute without setLocation reuses the last location.
     */
    private LocationModel location;

    public void setLocation(LocationModel location) {
        this.location = location;
    }

    public RequestCall execute(ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // A null locationId drops the parameter entirely, because RequestCall's encoding skips
        // null values.
        params.put("locationId", location.locationId);
        return RequestCall.enqueue("api/weather", params, false, true, callback);
    }
}
