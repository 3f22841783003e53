package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Mobile Ads native ad (the ad service is not rebuilt). The stand-in ads
 * never fill, so no instance is ever made by them.
 */
public abstract class UnifiedNativeAd {
    public abstract Image getIcon();

    public abstract CharSequence getHeadline();

    public abstract String getCallToAction();

    public abstract CharSequence getAdvertiser();

    /** Hears a loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An ad image. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
