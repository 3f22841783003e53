package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.StandInRewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads entry point (the ad service is not rebuilt): hands out the
 * one rewarded video ad of the process.
 */
public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new StandInRewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
