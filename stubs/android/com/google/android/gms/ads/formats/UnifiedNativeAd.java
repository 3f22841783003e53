package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Mobile Ads native ad (the ad service is not rebuilt), with the member
 * names the app calls: f = icon, e = headline, d = call to action, c = advertiser label. The
 * stand-in ads never fill, so no instance is ever made by them.
 */
public abstract class UnifiedNativeAd {
    public abstract Image f();

    public abstract CharSequence e();

    public abstract String d();

    public abstract CharSequence c();

    /** Hears a loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An ad image; a = its drawable. */
    public abstract static class Image {
        public abstract Drawable a();
    }
}
