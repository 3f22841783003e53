/*
 * Implements NativeAdLoader.NativeAdListener while declaring no members of its own.
 */
package com.bp.launcher.activity;

import com.bp.ads.NativeAdLoader;

class AdListenerStub implements NativeAdLoader.NativeAdListener {
}
