/*
 * Builds an AdView for the given unit and size, makes it the container's only child, then starts
 * the load. The listener's three methods mirror the AdView's loaded, failed-to-load and clicked
 * events.
 */
package com.bp.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner ad of the given size and unit into a container and reports its load result.
 */
public class BannerAdHelper {

    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailed();

        void onAdClicked();
    }

    public static AdView loadBanner(Activity activity, AdSize adSize, String adUnitId, ViewGroup container,
                                    final AdLoadListener listener) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener is called without a null check, so callers must pass one.
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        // Old children are removed first, so the container holds at most one banner when this is
        // called again.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
