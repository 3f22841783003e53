/*
 * Writes one info line per call through Logger; nothing is counted or stored.
 */
package com.bp.ads;

import com.bp.util.Logger;

/**
 * Notes each ad request in the app's log: the ad unit and its kind (2 interstitial, 4 rewarded
 * video).
 */
public class AdTracker {

    public static void trackAdRequest(String adUnitId, int adType) {
        Logger.i("ad request: unit " + adUnitId + ", type " + adType);
    }
}
