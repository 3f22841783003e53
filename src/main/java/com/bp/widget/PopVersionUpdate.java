/*
 * Shows a full-screen update popup. The update button opens the store page for this app's own
 * package and then closes the popup. The later button only closes it. Unlike the other popups, it
 * also refuses to show while the activity is finishing.
 */
package com.bp.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bp.util.LauncherUtils;

import live.wallpaper.neon.animal.R;

/**
 * Tells that a newer version exists: "update" opens the app's store page, "later" closes.
 */
public class PopVersionUpdate {
    private final Activity activity;
    private PopupWindow popupWindow;

    public PopVersionUpdate(Activity activity) {
        this.activity = activity;
    }

    public void showPopWindow(View anchor) {
        // Each of the three conditions makes the method return quietly, without creating a popup
        // and with popupWindow left as it was.
        if (anchor == null || anchor.getWindowToken() == null || activity.isFinishing()) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_version_update, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        content.findViewById(R.id.tv_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity.getPackageName() sends the store to the running app itself, not to a
                // recommended app.
                LauncherUtils.openGooglePlay(activity, activity.getPackageName(), "lwp_magicbox_update");
                popupWindow.dismiss();
            }
        });
        content.findViewById(R.id.tv_update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
