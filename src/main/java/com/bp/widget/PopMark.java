/*
 * Shows a full-screen, focusable rating popup over the anchor's window. The dismiss listener is
 * set on the PopupWindow, so every way of closing (rate, later, back or outside) reaches
 * onPopDismiss. onPopShow fires only after showAtLocation has returned. The package name given to
 * showPopWindow is both logged and opened in the store.
 */
package com.bp.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bp.listener.EmojiPopupListener;
import com.bp.util.Analytics;
import com.bp.util.LauncherUtils;

import live.wallpaper.neon.animal.R;

/**
 * The rating prompt: "rate" opens the app's store page, "later" closes it. The listener hears
 * onPopShow when it shows and onPopDismiss each time it closes.
 */
public class PopMark {
    private final Activity activity;
    private EmojiPopupListener listener;
    private PopupWindow popupWindow;

    public PopMark(Activity activity) {
        this.activity = activity;
    }

    public void setListener(EmojiPopupListener listener) {
        this.listener = listener;
    }

    public void showPopWindow(View anchor, final String pkgName) {
        // An anchor that is not yet attached has no window token. Returning here means neither
        // onPopShow nor onPopDismiss is called.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_mark, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is read when the dismissal happens, so a listener set after the popup
                // opened still hears onPopDismiss.
                if (listener != null) {
                    listener.onPopDismiss();
                }
            }
        });
        content.findViewById(R.id.tv_mark_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pkgName is final because this anonymous listener captures it.
                Analytics.logEvent("LWP_MainPage", "Mark_Rate_Click", pkgName, 0);
                LauncherUtils.openGooglePlay(activity, pkgName, "lwp_magicbox_mark");
                dimiss();
            }
        });
        content.findViewById(R.id.tv_mark_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Unlike the dismiss callback, this one sees only the listener set before showPopWindow.
        if (listener != null) {
            listener.onPopShow();
        }
    }

    public void dimiss() {
        // The guard makes a second call, or a call before any show, do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
