package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads rewarded video (the ad service is not rebuilt), with the
 * member names the app calls: d = set listener, a = load, b/e/c = resume/pause/destroy.
 */
public interface RewardedVideoAd {
    void d(RewardedVideoAdListener listener);

    boolean isLoaded();

    void show();

    void a(String adUnitId, AdRequest request);

    void b(Context context);

    void e(Context context);

    void c(Context context);
}
