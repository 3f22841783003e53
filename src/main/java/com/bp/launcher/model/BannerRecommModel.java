/*
 * Plain data for one banner slot: server entries use the string fields, and ad entries set isAd
 * and nativeAd.
 */
package com.bp.launcher.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One entry of the left page's banner: a server banner (action, preview, theme package or game
 * URL) or a native ad.
 */
public class BannerRecommModel {
    public String action;
    public String pkgName;
    public String previewPath;
    public String clickUrl;
    public boolean isAd;
    /**
     * transient keeps the ad object out of serialized forms, so a parsed server answer never fills
     * it.
     */
    public transient UnifiedNativeAd nativeAd;
}
