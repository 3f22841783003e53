/*
 * Shows a full-screen popup, centred over a parent view, that asks the user to make this app the
 * default launcher. The constructor runs init once to build the view and window, and show and hide
 * are then called as often as needed. The set button hides the popup, logs an analytics event,
 * stores a preference flag and calls LauncherUtils.requestDefaultLauncher. Every dismissal,
 * whether by button, auto-hide or outside touch, reaches the optional listener through
 * onPopDismiss, and each successful show calls onPopShow.
 */
package com.bp.launcher.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.j.prefs.AppPreferences;
import com.bp.launcher.activity.HomeActivity;
import com.bp.listener.EmojiPopupListener;
import com.bp.util.Analytics;
import com.bp.util.DeviceUtils;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;

import live.wallpaper.neon.animal.R;

/**
 * desc  : emoji pop
 */
public class EmojiPopup {

    /**
     * Built once in init and reused for every showing; it stays null if init throws.
     */
    private PopupWindow popup;
    private HomeActivity activity;
    private View contentView;
    /**
     * May be null or replaced at any time through setListener; it is null-checked at each use, so
     * callbacks go to whichever listener is set when they fire.
     */
    private EmojiPopupListener listener;
    /** The pending 15 s auto-hide of the latest showing. */
    private Runnable autoHide;

    /**
     * init runs here so the window exists before the first show.
     */
    public EmojiPopup(HomeActivity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Does nothing while the activity is finishing or destroyed, so a late auto-hide cannot touch
     * a window whose activity is going away; other exceptions are printed and swallowed.
     */
    public void hide() {
        try {
            if (activity instanceof Activity) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            if (popup != null) {
                popup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Exception or Error while inflating or building is printed and swallowed, so the object
     * is still created, but popup may then be null.
     */
    public void init() {
        try {
            contentView = LayoutInflater.from(activity).inflate(R.layout.pop_emoji, null, false);
            contentView.findViewById(R.id.tv_pop_emoji_set).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The popup is hidden before the launcher request so it is already closing
                    // when the system screen opens.
                    hide();
                    Analytics.logEvent("L_Emoji_Store", "Emoji_Default_Click", null, 0L);
                    // The flag is stored before the request, so it is set even if the user then
                    // declines.
                    AppPreferences.getInstance().setPopSetLauncherEnable(true);
                    LauncherUtils.requestDefaultLauncher(activity);
                }
            });

            contentView.findViewById(R.id.pop_emoji_close).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            TextView tvText = contentView.findViewById(R.id.tv_text);
            // The emoji_set_launcher string is used as a format template, with the app_name string
            // from the cocos2dx library resources as its single argument.
            tvText.setText(String.format(activity.getString(R.string.emoji_set_launcher), activity.getString(org.cocos2dx.lib.R.string.app_name)));
            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // PopupWindow needs a background drawable to dismiss on outside touches, so the empty
            // BitmapDrawable pairs with setOutsideTouchable below.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            // Fires on every dismissal path, including the buttons, the auto-hide, outside touches
            // and back.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onPopDismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void setListener(EmojiPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Each guard returns without a timer or listener call: a null activity or parent, a popup
     * already showing, or a device for which DeviceUtils says to skip popups.
     */
    public void show(View parentView) {
        try {
            Logger.debug("show emoji pop start");
            if (activity == null || parentView == null) {
                Logger.debug("show emoji pop check params context=" + activity + "| parentview=" + parentView);
                return;
            }
            if (popup != null && popup.isShowing()) {
                Logger.debug("show emoji pop is showing");
                return;
            }

            if (DeviceUtils.shouldSkipPopup()) {
                return;
            }
            // The auto-hide is scheduled on the parent view before showing. It fires 15000 ms (15
            // s) later, whether or not the user has already closed the popup; the timer of an
            // earlier showing is dropped first, so it cannot close this one early.
            parentView.removeCallbacks(autoHide);
            autoHide = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };
            parentView.postDelayed(autoHide, 15000);
            // Centred with zero offset; the window is MATCH_PARENT in both directions.
            popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            if (listener != null) {
                listener.onPopShow();
            }
            Logger.info("show emoji pop end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
