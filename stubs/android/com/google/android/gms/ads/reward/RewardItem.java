package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads reward (the ad service is not rebuilt): its type and
 * amount.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
