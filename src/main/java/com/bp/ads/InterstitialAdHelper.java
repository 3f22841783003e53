/*
 * Each call makes a new ad with its own request, and the load runs in the background. The returned
 * ad can be shown only after its listener hears onAdLoaded.
 */
package com.bp.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Makes an interstitial ad of a unit, starts its load and returns it; the listener hears the
 * ad's events.
 */
public class InterstitialAdHelper {

    public static InterstitialAd loadInterstitial(Context context, String adUnitId, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
