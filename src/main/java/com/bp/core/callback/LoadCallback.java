/*
 * Implementations get either the bitmap or a failure, and must switch threads themselves before
 * touching views.
 */
package com.bp.core.callback;

import android.graphics.Bitmap;

/**
 * Result of a bitmap load, called from the loading thread.
 */
public interface LoadCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
