package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads rewarded video listener (the ad service is not rebuilt),
 * with the member names the app implements: H0 loaded, E0 opened, H started, I0 rewarded,
 * D0 closed, m0 left the app, g0 failed to load; onRewardedVideoCompleted keeps its name.
 */
public interface RewardedVideoAdListener {
    void H0();

    void E0();

    void H();

    void I0(RewardItem reward);

    void D0();

    void m0();

    void g0(int errorCode);

    void onRewardedVideoCompleted();
}
