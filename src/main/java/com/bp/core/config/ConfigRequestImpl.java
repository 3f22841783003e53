/*
 * Collects the package name and default locale into a parameter map and sends them as a GET query.
 * The callback runs on the pool thread, so it must not touch views.
 */
package com.bp.core.config;

import com.bp.data.net.base.AppContextHolder;
import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Locale;

/**
 * Asks the backend for this package's configuration; the answer comes on the pool thread.
 */
public class ConfigRequestImpl implements ConfigRequest {
    /**
     * The map is kept between calls, so a second prepare overwrites the same two keys rather than
     * adding entries.
     */
    private final HashMap<String, String> params = new HashMap<>();

    @Override
    public void prepare() {
        params.put("pkgName", AppContextHolder.getContext().getPackageName());
        params.put("lang", Locale.getDefault().toString());
    }

    @Override
    public RequestCall execute(ResponseCallback callback) {
        // The two false flags mean query parameters, not a form body, and delivery on the pool
        // thread.
        return RequestCall.enqueue("api/config", params, false, false, callback);
    }
}
