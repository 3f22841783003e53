package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads native ad type one screen keeps a field of (the ad service
 * is not rebuilt); nothing is called on it.
 */
public class h_2 {
}
