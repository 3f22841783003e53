/*
 * Callers run prepare before execute, because execute sends what prepare collected.
 */
package com.bp.core.config;

import com.bp.data.net.base.RequestCall;
import com.bp.data.net.callback.ResponseCallback;

/**
 * The app's remote configuration (gameUrl): prepare, then execute.
 */
public interface ConfigRequest {
    void prepare();

    RequestCall execute(ResponseCallback callback);
}
