package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in rewarded video (the ad service is not rebuilt): a load always succeeds, and showing
 * a loaded ad reports opened, started, completed, rewarded (one "coins") and closed, in that
 * order, on the main thread. Nothing is played.
 */
public class StandInRewardedVideoAd implements RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    @Override
    public void d(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void a(String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.H0();
                }
            }
        });
    }

    @Override
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                l.E0();
                l.H();
                l.onRewardedVideoCompleted();
                l.I0(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int w() {
                        return 1;
                    }
                });
                l.D0();
            }
        });
    }

    @Override
    public void b(Context context) {
    }

    @Override
    public void e(Context context) {
    }

    @Override
    public void c(Context context) {
        listener = null;
        loaded = false;
    }
}
