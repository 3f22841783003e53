/*
 * Shows a full-screen, focusable popup with allow and deny buttons; either button saves its answer
 * to the preferences and dismisses the window. The optional listener hears onPopShow after the
 * window is shown and onPopDismiss on every dismissal, whatever its cause. setListener must come
 * before show for the listener to hear the show.
 */
package com.bp.launcher.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bp.core.store.AppDataStore;
import com.bp.launcher.activity.HomeActivity;
import com.bp.listener.EmojiPopupListener;

import live.wallpaper.neon.animal.R;

/**
 * The first start's guide: asks whether the app list may be uploaded and stores the answer.
 */
public class PackageCollectionPopup {
    private final PopupWindow popupWindow;
    private EmojiPopupListener listener;

    public PackageCollectionPopup(HomeActivity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_package_collection, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        content.findViewById(R.id.tv_upload_allow).setOnClickListener(answer(true));
        content.findViewById(R.id.tv_upload_deny).setOnClickListener(answer(false));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopDismiss();
                }
            }
        });
    }

    /**
     * One factory serves both buttons, which differ only in the boolean saved.
     */
    private View.OnClickListener answer(final boolean allow) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before dismissing, so the answer is stored before onPopDismiss runs.
                AppDataStore.getPreferences().setUploadAppsPermission(allow);
                popupWindow.dismiss();
            }
        };
    }

    public void setListener(EmojiPopupListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Centred in the window that holds the anchor, with zero offsets.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (listener != null) {
            listener.onPopShow();
        }
    }
}
