/*
 * Only records the unit and its kind through AdTracker; no ad is loaded here.
 */
package com.bp.ads;

/**
 * Ad units a screen sets up, noted with their kind as AdTracker notes ad requests (3 banner).
 */
public class AdHelper {

    public static void registerAdUnit(String adUnitId, int adType) {
        AdTracker.trackAdRequest(adUnitId, adType);
    }
}
