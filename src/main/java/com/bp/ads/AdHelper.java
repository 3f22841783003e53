package com.bp.ads;

import com.bp.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad units the screens use, each with the format it was registered for.
 */
public class AdHelper {
    private static final Map<String, Integer> adUnits = new HashMap<>();

    public static synchronized void registerAdUnit(String adUnitId, int format) {
        adUnits.put(adUnitId, format);
        Logger.info("ad unit " + adUnitId + " registered, format " + format);
    }
}
