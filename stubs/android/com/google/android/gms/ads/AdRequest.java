package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads request (the ad service is not rebuilt). It carries nothing.
 */
public class AdRequest {
    /** Error code reported by the stand-in ads: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /** Tells the listener, if any, on the main thread that no ad came. */
    static void reportNoFill(final AdListener adListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        /**
         * Builds an empty request; the SDK's builder also takes keywords and extras, which this
         * one lacks.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
