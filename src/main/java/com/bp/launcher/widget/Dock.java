/*
 * Lays out a one-row cell grid and a fixed-size apps button side by side, and fills the grid from
 * the dock items in the item store. refresh seeds the dock once from the app list and rebuilds the
 * grid. It runs again whenever a dock item changes, but only while the view is attached, since the
 * store listener is added and removed with the window. Nothing is shown until refresh is first
 * called.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.ItemLocation;
import com.bp.j.prefs.ItemStore;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The dock: one row of cells from the item store, and the button that opens the app drawer.
 */
public class Dock extends FrameLayout implements ItemStore.Listener {
    private final CellContainer cells;
    private final TextView appsButton;

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppPreferences prefs = AppDataStore.getPreferences();
        LinearLayout row = new LinearLayout(context);
        cells = new CellContainer(context, prefs.getDockColumns(), prefs.getDockRows());
        // Zero width with weight 1 lets the grid take all the width the apps button leaves.
        row.addView(cells, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        appsButton = new TextView(context);
        appsButton.setText(R.string.dock_apps);
        appsButton.setTextColor(Color.WHITE);
        appsButton.setGravity(Gravity.CENTER);
        appsButton.setBackgroundResource(R.drawable.shape_dock_apps);
        int size = getResources().getDimensionPixelSize(R.dimen.dock_apps_size);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_VERTICAL;
        row.addView(appsButton, lp);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The apps button opens the home's drawer from itself. */
    public void setHome(final HomeActivity home) {
        appsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places the item option at the button, then opens the drawer through both the
                // controller and the home activity.
                home.positionItemOption(v, 0, 0);
                home.getDrawerController().open();
                home.openDrawer();
            }
        });
    }

    public View findCell(Point cell) {
        return cells.findCell(cell);
    }

    public void highlightCell(View cell, boolean highlight) {
        cells.highlightCell(cell, highlight);
    }

    /** Rebuilds the row from the item store; the first time apps are loaded, the first ones fill it. */
    public void refresh() {
        ItemStore store = AppDataStore.getItemStore();
        AppPreferences prefs = AppDataStore.getPreferences();
        List<App> apps = AppDataStore.getAppManager().getAllApps();
        // Runs once, gated by a preference flag and only after apps are loaded: the first
        // dockColumns apps go to page 0 from x 0 upward, so 4 columns and 2 apps fill x 0 and 1.
        // Desktop.refresh skips these same apps.
        if (!prefs.isAddDefaultDock() && !apps.isEmpty()) {
            for (int i = 0; i < Math.min(prefs.getDockColumns(), apps.size()); i++) {
                Item item = Item.newAppItem(apps.get(i));
                item._x = i;
                store.addItem(item, 0, ItemLocation.Dock);
            }
            prefs.setAddDefaultDock(true);
        }
        // The grid is cleared and refilled each time, so repeated refreshes never duplicate views.
        cells.removeAllViews();
        for (Item item : store.getItems(ItemLocation.Dock, 0)) {
            View view = AppItemView.createItemView(getContext(), item, prefs.isDockShowLabel());
            // Items with no view are left out.
            if (view != null) {
                cells.addViewToGrid(view, item._x, item._y, item._spanX, item._spanY);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppDataStore.getItemStore().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the super call, pairing with the add in onAttachedToWindow, so a detached
        // dock gets no refreshes.
        AppDataStore.getItemStore().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemChanged(Item item) {
        if (item._location == ItemLocation.Dock) {
            refresh();
        }
    }
}
