package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial (the ad service is not rebuilt), with the
 * member names the app calls: i = set unit id, g = set listener, f = load, d = is loaded,
 * e = is loading, l = show. Every load reports no fill, so it is never loaded and show does
 * nothing.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void i(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void g(AdListener adListener) {
        this.adListener = adListener;
    }

    public void f(AdRequest request) {
        AdRequest.reportNoFill(adListener);
    }

    public boolean d() {
        return false;
    }

    public boolean e() {
        return false;
    }

    public void l() {
    }
}
