package com.bp.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads a native ad for an ad unit. The ad service is a stand-in that has no ads, so every load
 * reports no fill (error 3) on the main thread.
 */
public class NativeAdLoader {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Activity activity, String adUnitId, final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Hears a load; both methods are optional. */
    public interface NativeAdListener {
        default void onAdLoaded(UnifiedNativeAd nativeAd) {
        }

        default void onAdFailed(int errorCode) {
        }
    }
}
