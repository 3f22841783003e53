/*
 * Builds the desktop edit bar from a layout and routes every button through one shared click
 * handler. Lock and home-page choices are handled here and saved to the preferences; the remaining
 * buttons are passed on to the listener. setup must run before clicks work, and the lock label
 * follows the locked field.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bp.core.store.AppDataStore;

import live.wallpaper.neon.animal.R;

/**
 * The desktop's edit bar: lock, make the current page the home page, add a widget, settings,
 * theme list and delete the page.
 */
public class DesktopOptionView extends FrameLayout {
    private DesktopOptionListener listener;
    /**
     * Mirrors the saved desktop lock; each toggle flips both this field and the preference.
     */
    private boolean locked;

    /** The edit bar's actions that the home carries out. */
    public interface DesktopOptionListener {
        void onOpenFeature();

        void onWidgetAddRequested();

        void openThemeList();

        void onDeletePage();
    }

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDesktopOptionViewListener(DesktopOptionListener listener) {
        this.listener = listener;
    }

    public void setup() {
        // Clearing first lets setup be called again without stacking a second copy of the layout.
        removeAllViews();
        inflate(getContext(), R.layout.view_desktop_option, this);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.option_lock) {
                    AppDataStore.getPreferences().setDesktopLock(!locked);
                    setLocked(!locked);
                } else if (id == R.id.option_home) {
                    // Finds the desktop pager by id from the root view, so it must be in the same
                    // window; its current page index becomes the stored home page.
                    ViewPager desktop = getRootView().findViewById(R.id.desktop);
                    AppDataStore.getPreferences().setDesktopCurrentPosition(desktop.getCurrentItem());
                    setHomePageSelected(true);
                } else if (listener == null) {
                    return;
                } else if (id == R.id.option_widget) {
                    listener.onWidgetAddRequested();
                } else if (id == R.id.option_settings) {
                    listener.onOpenFeature();
                } else if (id == R.id.option_themes) {
                    listener.openThemeList();
                } else if (id == R.id.option_delete_page) {
                    listener.onDeletePage();
                }
            }
        };
        for (int id : new int[]{R.id.option_lock, R.id.option_home, R.id.option_widget, R.id.option_settings,
                R.id.option_themes, R.id.option_delete_page}) {
            findViewById(id).setOnClickListener(click);
        }
        // Starts the label from the saved preference rather than from the field's default of
        // false.
        setLocked(AppDataStore.getPreferences().isDesktopLock());
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        TextView lock = findViewById(R.id.option_lock);
        if (lock != null) {
            lock.setText(locked ? R.string.option_locked : R.string.option_unlocked);
        }
    }

    public void setHomePageSelected(boolean selected) {
        View home = findViewById(R.id.option_home);
        if (home != null) {
            home.setSelected(selected);
            // An unselected home button stays visible but is dimmed to 60 percent.
            home.setAlpha(selected ? 1f : 0.6f);
        }
    }
}
