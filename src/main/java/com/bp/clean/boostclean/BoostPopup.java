/*
 * The public constructor uses the boost title, and CleanPopup reuses the package-private
 * constructor with a different title. The size text joins the first two entries of
 * CleanUtils.formatSize with a space and puts them into the clean_freed string. The window fills
 * the screen, and its OK button dismisses it.
 */
package com.bp.clean.boostclean;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.clean.utils.CleanUtils;
import com.bp.launcher.activity.HomeActivity;

import live.wallpaper.neon.animal.R;

/**
 * The boost result: the memory freed, closed with its button.
 */
public class BoostPopup {
    private final PopupWindow popupWindow;

    public BoostPopup(HomeActivity activity, long cleanSize) {
        this(activity, cleanSize, R.string.boost_result);
    }

    BoostPopup(Activity activity, long cleanSize, int title) {
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_clean_result, null);
        // true makes the window focusable, so it takes touches and the back key while it is shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ((TextView) content.findViewById(R.id.tv_clean_title)).setText(title);
        String[] size = CleanUtils.formatSize(cleanSize);
        ((TextView) content.findViewById(R.id.tv_clean_size))
                .setText(activity.getString(R.string.clean_freed, size[0] + " " + size[1]));
        content.findViewById(R.id.tv_clean_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Exposes the window so callers can check it or change it directly.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
