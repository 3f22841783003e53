/*
 * showAt displays the banner and runs BoostCleanActivity.boost on a pool thread. The result comes
 * back through runOnUiThread, which dismisses the banner and sends message 18, carrying the freed
 * bytes, to the home screen's handler.
 */
package com.bp.clean.boostclean;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bp.launcher.activity.HomeActivity;
import com.bp.util.ThreadPools;

import live.wallpaper.neon.animal.R;

/**
 * The cleaner shown over the home screen: runs the boost, closes and hands the bytes freed to the
 * home as message 18.
 */
public class CleanBanner {
    private final HomeActivity activity;
    private final PopupWindow popupWindow;

    public CleanBanner(HomeActivity activity) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_clean_banner, null);
        // false leaves the window not focusable, so it takes no key input while the boost runs.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
    }

    public void showAt(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it walks every running process and stops them.
                final long size = BoostCleanActivity.boost(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // size travels in the message's obj, boxed as a Long.
                        activity.getHandler().obtainMessage(18, size).sendToTarget();
                    }
                });
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
