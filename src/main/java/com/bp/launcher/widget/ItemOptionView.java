/*
 * Hosts a small options panel that is inflated once and then moved over whichever item is shown.
 * Each show rebinds the buttons to the given item and HomeActivity, and every button hides the
 * panel before calling the home.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bp.core.store.AppDataStore;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.Item;

import live.wallpaper.neon.animal.R;

/**
 * The root of the home view. Over it, the item option of a desktop or dock item: remove, app info
 * (apps only) and edit. Remove is not offered while the desktop is locked.
 */
public class ItemOptionView extends FrameLayout {
    private View options;

    public ItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the options of the item above its view. */
    public void show(final Item item, View itemView) {
        // The view's context must be the HomeActivity, or this cast throws.
        final HomeActivity home = (HomeActivity) getContext();
        if (options == null) {
            options = inflate(getContext(), R.layout.view_item_option, null);
            addView(options, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The lock preference is read at each show, so a change takes effect the next time the
        // panel opens.
        options.findViewById(R.id.option_remove).setVisibility(
                AppDataStore.getPreferences().isDesktopLock() ? GONE : VISIBLE);
        options.findViewById(R.id.option_info).setVisibility(item._type == Item.Type.APP ? VISIBLE : GONE);
        options.findViewById(R.id.option_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                home.removeItem(item);
            }
        });
        options.findViewById(R.id.option_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                home.openAppInfo(item);
            }
        });
        options.findViewById(R.id.option_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                home.showItemEditor(item);
            }
        });
        int[] root = new int[2];
        int[] anchor = new int[2];
        getLocationInWindow(root);
        itemView.getLocationInWindow(anchor);
        // Measured without bounds to learn its natural size before any layout pass.
        options.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Left-aligned with the item and held inside the root: anchor x 900, root width 1080 and
        // panel width 300 give 780. Placed above the item and clamped to the top: anchor y 400 and
        // height 250 give 150.
        options.setX(Math.max(0, Math.min(anchor[0] - root[0], getWidth() - options.getMeasuredWidth())));
        options.setY(Math.max(0, anchor[1] - root[1] - options.getMeasuredHeight()));
        options.setVisibility(VISIBLE);
        // Raised above the root's other children.
        options.bringToFront();
    }

    public boolean isShowing() {
        return options != null && options.getVisibility() == VISIBLE;
    }

    public void dismiss() {
        if (options != null) {
            options.setVisibility(GONE);
        }
    }
}
