/*
 * Declares only void callbacks; onUnlockClick carries an int key and onRewarded a flag, while the
 * rest signal an event alone.
 */
package com.bp.listener;

/**
 * Told by RewardAdManager how a rewarded-ad unlock goes: the click, the loading spinner, the ad's
 * load, failure, reward and close, and onUnlockSuccess once a rewarded ad has closed.
 */
public interface UnlockListener {
    void onUnlockClick(int key);

    void onShowLoading();

    void onHideLoading();

    void onAdLoaded();

    void onAdFailed();

    void onRewarded(boolean rewarded);

    void onAdClosed();

    void onUnlockSuccess();
}
