/*
 * Each call builds a new AdLoader that asks for one unified native ad. On success onAdLoaded gets
 * the ad; on failure onAdFailed gets the ad service's error code.
 */
package com.bp.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads a native ad for an ad unit through the ad service and hands the answer to the listener.
 */
public class NativeAdLoader {

    public static void load(Activity activity, String adUnitId, final NativeAdListener listener) {
        new AdLoader.Builder(activity, adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                listener.onAdLoaded(ad);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is passed on unchanged, and nothing here tries the load again.
                listener.onAdFailed(errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /** Hears a load; both methods are optional. */
    public interface NativeAdListener {
        /**
         * A listener that overrides only onAdFailed ignores the ads that do arrive.
         */
        default void onAdLoaded(UnifiedNativeAd nativeAd) {
        }

        default void onAdFailed(int errorCode) {
        }
    }
}
