/*
 * Builds a full-screen popup over the anchor's window, fills its two images from the given bitmaps
 * and sends button clicks to the PopListener given at construction. showPopWindow needs an anchor
 * that is attached to a window. isShow and dimiss act only on the popup created last.
 */
package com.bp.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bp.model.RecommdModel;

import live.wallpaper.neon.animal.R;

/**
 * The exit recommendation: the recommended app's image and icon with a download button
 * (onDownloadClick) and an exit button (onCancelClick).
 */
public class ExitRecomDialog {
    private final PopListener listener;
    private PopupWindow popupWindow;

    public interface PopListener {
        void onDownloadClick();

        void onCancelClick();
    }

    public ExitRecomDialog(PopListener listener) {
        this.listener = listener;
    }

    public void showPopWindow(Activity activity, View anchor, RecommdModel model, Bitmap icon, Bitmap image) {
        // Without a window token the popup cannot be shown, so the method returns and popupWindow
        // keeps its previous value.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_exit_recom, null);
        ((ImageView) content.findViewById(R.id.iv_recom_icon)).setImageBitmap(icon);
        ((ImageView) content.findViewById(R.id.iv_recom_image)).setImageBitmap(image);
        // The true flag makes the popup focusable, so it receives key events such as back while it
        // is showing.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        content.findViewById(R.id.tv_recom_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download button tells the listener first and then closes. The exit button
                // closes first and then tells the listener. Inside the callback, the popup is
                // therefore still showing for download and already gone for exit.
                listener.onDownloadClick();
                dimiss();
            }
        });
        content.findViewById(R.id.tv_recom_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
                listener.onCancelClick();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShow() {
        // Returns false before the first show and after the popup is dismissed.
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dimiss() {
        if (isShow()) {
            popupWindow.dismiss();
        }
    }
}
