package com.bp.core.callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded off the main thread, or its failure.
 */
public interface LoadCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
