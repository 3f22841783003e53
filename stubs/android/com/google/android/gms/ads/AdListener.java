package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad listener (the ad service is not rebuilt). Every callback
 * is empty so callers override only what they need.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
