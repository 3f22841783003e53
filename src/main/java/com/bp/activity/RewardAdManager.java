/*
 * One shared ad object serves every key. currentKey, set by the last showAd, routes every ad
 * callback to that key's listener. loading stops overlapping loads, showWhenLoaded marks a load
 * that should end in a show, and rewarded records whether the reward came between open and close.
 * init must run first; until then loadAd and showAd return early.
 */
package com.bp.activity;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.bp.listener.UnlockListener;
import com.bp.util.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import live.wallpaper.neon.animal.R;

/**
 * Runs the rewarded-video unlock for the screens, each registered under a key. showAd(key) shows
 * a loaded ad at once, or shows the loading spinner and shows the ad when it has loaded; a
 * cancelled load does not show. When the ad closes after it rewarded, the key's listener gets
 * onUnlockSuccess; the next ad is then loaded.
 */
public class RewardAdManager implements RewardedVideoAdListener {
    private static RewardAdManager instance;

    /**
     * Keyed by the int a screen passes; a second addListener with the same key replaces the first.
     */
    private final SparseArray<UnlockListener> listeners = new SparseArray<>();
    private RewardedVideoAd rewardedVideoAd;
    private Context context;
    private int currentKey;
    private boolean loading;
    private boolean showWhenLoaded;
    private boolean rewarded;

    public static synchronized RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
        // Only the first init creates the ad and attaches this manager as its listener; later
        // calls only refresh the context.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(this);
        }
    }

    public void addListener(int key, UnlockListener listener) {
        listeners.put(key, listener);
    }

    public void loadAd() {
        // Skipped while a load is running or an ad is already waiting, so repeated calls make at
        // most one request.
        if (rewardedVideoAd == null || loading || rewardedVideoAd.isLoaded()) {
            return;
        }
        loading = true;
        rewardedVideoAd.loadAd(context.getString(R.string.wallpaper_reward_ad_id), new AdRequest.Builder().build());
    }

    public void showAd(int key) {
        // Set first so that the load and show callbacks reach this key's listener, even if another
        // key was shown before.
        currentKey = key;
        UnlockListener listener = listeners.get(key);
        if (listener != null) {
            listener.onUnlockClick(key);
        }
        if (rewardedVideoAd == null) {
            return;
        }
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            // Trace: showAd(3) with nothing loaded calls onUnlockClick(3), onShowLoading and
            // loadAd. When the load ends, onRewardedVideoAdLoaded hides the spinner and shows the
            // ad.
            showWhenLoaded = true;
            if (listener != null) {
                listener.onShowLoading();
            }
            loadAd();
        }
    }

    /** The user gave up waiting: the ad that is loading will not be shown. */
    public void cancelLoad() {
        // The load itself goes on. The ad it brings stays loaded, so a later showAd shows it at
        // once.
        showWhenLoaded = false;
    }

    private UnlockListener current() {
        return listeners.get(currentKey);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loading = false;
        UnlockListener listener = current();
        if (listener != null) {
            listener.onAdLoaded();
        }
        if (showWhenLoaded) {
            showWhenLoaded = false;
            if (listener != null) {
                listener.onHideLoading();
            }
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Logger.warn("reward ad failed to load: " + errorCode);
        loading = false;
        UnlockListener listener = current();
        if (listener != null) {
            // The spinner is hidden only if showAd raised it, but onAdFailed is sent either way.
            if (showWhenLoaded) {
                listener.onHideLoading();
            }
            listener.onAdFailed();
        }
        showWhenLoaded = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Reset on every open so that a reward from an earlier ad cannot count for this one.
        rewarded = false;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewarded = true;
        UnlockListener listener = current();
        if (listener != null) {
            listener.onRewarded(true);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        UnlockListener listener = current();
        if (listener != null) {
            listener.onAdClosed();
            // onUnlockSuccess needs onRewarded before the close; closing early sends only
            // onAdClosed.
            if (rewarded) {
                listener.onUnlockSuccess();
            }
        }
        rewarded = false;
        // Preloads the next ad so that the next showAd can show it at once.
        loadAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
}
