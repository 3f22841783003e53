/*
 * Drives the process-wide rewarded-ad manager through a listener registered under key 0, which
 * records each callback as a string so a test can compare the order of events. setUp initialises
 * the manager with a fresh activity and adds the recorder.
 */
package com.bp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bp.listener.UnlockListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewarded-video unlock on the stand-in ad service (one test: the manager and the ad are
 * process-wide, so their state carries from step to step).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {
    private final List<String> events = new ArrayList<>();
    private RewardAdManager manager;

    @Before
    public void setUp() {
        manager = RewardAdManager.getInstance();
        manager.init(Robolectric.buildActivity(Activity.class).setup().get());
        manager.addListener(0, new UnlockListener() {
            public void onUnlockClick(int key) { events.add("click" + key); }
            public void onShowLoading() { events.add("loading"); }
            public void onHideLoading() { events.add("hide"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed() { events.add("failed"); }
            public void onRewarded(boolean rewarded) { events.add("rewarded"); }
            public void onAdClosed() { events.add("closed"); }
            public void onUnlockSuccess() { events.add("unlock"); }
        });
    }

    private void idle() {
        // Runs only the main-looper tasks that are already due, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelledLoadIsNotShownThenALoadedAdShowsAndUnlocks() {
        manager.showAd(0);
        // Cancelling before the looper runs keeps the ad from being shown, so only click, loading
        // and loaded are recorded.
        manager.cancelLoad();
        idle();
        assertEquals(List.of("click0", "loading", "loaded"), events);

        events.clear();
        manager.showAd(0);
        idle();
        // The second show plays the ad: it is rewarded and closed, the unlock follows, and then
        // the next ad is loaded.
        assertEquals(List.of("click0", "rewarded", "closed", "unlock", "loaded"), events);
    }
}
