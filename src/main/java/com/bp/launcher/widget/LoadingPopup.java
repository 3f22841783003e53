/*
 * Shows a full-screen popup with a progress bar and a spinner, and closes it by itself once a
 * download-style progress reaches its maximum. The caller sets the maximum, shows the popup and
 * then feeds progress values. When a value equals the maximum, a task posted one second later
 * marks the popup finished, hides the spinner, swaps the close icon and dismisses the window. The
 * close button does nothing until that has happened.
 */
package com.bp.launcher.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.bp.util.Logger;

import live.wallpaper.neon.animal.R;

/**
 * desc  : loading pop
 */
public class LoadingPopup {

    private final Context context;
    private PopupWindow popup;

    ViewGroup adLayout;
    private ViewGroup adContentLayout;
    ImageView coverImage;
    private ImageView closeIcon;
    private BGAProgressBar progressBar;
    private ProgressBar loadingBar;
    private View contentView;
    private Button actionButton;
    /**
     * Defaults to 0 until setMaxProgress is called; setProgress compares each value against it.
     */
    private int maxProgress;
    /**
     * Set only by the completion task, and it gates the close button.
     */
    private boolean finished = false;
    /**
     * Still false when the constructor runs init, so the ad area starts hidden.
     */
    private boolean adVisible = false;

    /**
     * The view is built at once; the shown text is not used here.
     */
    public LoadingPopup(Context context, View view, String onShowText) {
        this.context = context;
        init(view);
    }

    /**
     * Skips dismissal while an Activity context is finishing or destroyed.
     */
    public void dismiss() {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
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
     *
     * @param maxProgress 设置进度条最大值
     */
    public void setMaxProgress(int maxProgress) {
        // The value is stored even when the bar is missing, so the completion check in setProgress
        // still works.
        this.maxProgress = maxProgress;
        if (null != progressBar)
            progressBar.setMax(maxProgress);
    }

    public void init(View anchorView) {
        try {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_loading_lwp, null, false);

            adLayout = contentView.findViewById(R.id.ad_layout);
            // adVisible is only read here, at build time.
            if (adVisible) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }

            coverImage = contentView.findViewById(R.id.iv_cover);
            adContentLayout = contentView.findViewById(R.id.ad_content_layout);
            adContentLayout.setVisibility(View.GONE);

            actionButton = contentView.findViewById(R.id.btn_act);
            actionButton.setVisibility(View.GONE);

            progressBar = contentView.findViewById(R.id.pb_downloading);

            closeIcon = contentView.findViewById(R.id.iv_close);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until finished is set, so the user cannot close the popup
                    // mid-load.
                    if (popup != null && finished) {
                        popup.dismiss();
                    }
                }
            });

            loadingBar = contentView.findViewById(R.id.pb_loading);

            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param progress 表明进度条当前值
     */
    public void setProgress(int progress) {
        // Ignored entirely when the bar was not found.
        if (null != progressBar) {
            progressBar.setProgress(progress);
            // Completion needs an exact match. With a maximum of 100, a value of 100 triggers it,
            // but a jump from 99 to 101 never does. Each matching call posts one more task, and
            // with no maximum set, a value of 0 already matches.
            if (progress == maxProgress) {
                // Posting on a view runs the task on the main thread after 1000 ms, so the full
                // bar stays visible for a moment before the popup closes.
                loadingBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finished = true;
                        loadingBar.setVisibility(View.GONE);
                        closeIcon.setImageResource(R.drawable.btn_pop_close_load_finished);
                        dismiss();
                    }
                }, 1000);
            }
        }
    }

    public void show(View parentview) {
        try {
            Logger.info("show loading pop start");
            // Returns without showing when the context, parent or window is missing, or when the
            // popup is already visible.
            if (context == null || parentview == null || popup == null) {
                Logger.debug("show loading pop check params context=" + context + "| parentview=" + parentview);
                return;
            }
            if (popup != null && popup.isShowing()) {
                Logger.debug("show loading pop is showing");
                return;
            }

            popup.showAtLocation(parentview, Gravity.CENTER, 0, 0);
            Logger.info("show loading pop end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
