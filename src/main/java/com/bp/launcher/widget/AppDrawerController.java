/*
 * Runs the app drawer inside this frame. setup builds a hidden ViewPager whose adapter shares the
 * pages list; open refills that list from the app manager and shows the pager at scale 0; expand
 * grows it to full size around a pivot; collapse shrinks it and hides it once the animation ends.
 * setup must run before open, expand or collapse, which use the pager without a null check.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.AppPreferences;
import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app drawer: all apps in pages of a grid. It is placed at a point, opens there (isOpen), expands
 * from that point to full size, and collapses back to it.
 */
public class AppDrawerController extends FrameLayout {
    /**
     * True from open until collapse, while expanded is true only from expand until collapse.
     */
    public boolean isOpen;
    private boolean expanded;
    private ViewPager drawer;
    private PagerIndicator indicator;
    /**
     * The same list object goes to CellPagesAdapter in setup, so open refills it in place rather
     * than replacing it.
     */
    private final List<CellContainer> pages = new ArrayList<>();

    public AppDrawerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Creates the drawer, hidden. */
    public void setup() {
        drawer = new ViewPager(getContext());
        drawer.setBackgroundColor(AppDataStore.getPreferences().getDrawerBackgroundColor());
        drawer.setVisibility(GONE);
        drawer.setAdapter(new CellPagesAdapter(pages));
        addView(drawer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator may be set before or after setup; whichever of the two runs second binds
        // it to the pager.
        if (indicator != null) {
            indicator.setViewPager(drawer);
        }
    }

    /** The indicator shows the drawer's pages while it is open. */
    public void setPageIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        indicator.setVisibility(GONE);
        if (drawer != null) {
            indicator.setViewPager(drawer);
        }
    }

    public View getDrawer() {
        return drawer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Places the point the drawer expands from; the drawer stays as it is. */
    public void setPosition(int x, int y) {
        // Before setup there is no pager, so the call is ignored.
        if (drawer == null) {
            return;
        }
        drawer.setPivotX(x);
        drawer.setPivotY(y);
    }

    /** Opens the drawer, not yet expanded, at its point, filled with the apps loaded now. */
    public void open() {
        AppPreferences prefs = AppDataStore.getPreferences();
        // Columns and rows must be positive; a product of zero makes i % perPage throw
        // ArithmeticException.
        int perPage = prefs.getDrawerColumns() * prefs.getDrawerRows();
        // Copies the current list, so apps installed after this call appear only on the next open.
        List<App> apps = new ArrayList<>(AppDataStore.getAppManager().getAllApps());
        pages.clear();
        for (int i = 0; i < apps.size(); i++) {
            // Every perPage apps start a new page: with 5 columns x 4 rows, index 20 starts the
            // second page.
            if (i % perPage == 0) {
                pages.add(new CellContainer(getContext(), prefs.getDrawerColumns(), prefs.getDrawerRows()));
            }
            AppItemView view = new AppItemView(getContext());
            view.bind(apps.get(i), null, prefs.isDrawerShowLabel());
            // Slots fill each row left to right: index 26 in a 5 x 4 grid is slot 6 of the second
            // page, so column 1, row 1.
            pages.get(pages.size() - 1).addViewToGrid(view, i % perPage % prefs.getDrawerColumns(),
                    i % perPage / prefs.getDrawerColumns(), 1, 1);
        }
        // Pages are rebuilt from scratch on every open, so the adapter is told before the first
        // page is shown.
        drawer.getAdapter().notifyDataSetChanged();
        drawer.setCurrentItem(0);
        // At scale 0 the pager draws nothing, even though it is already visible, until expand
        // animates it.
        drawer.setScaleX(0f);
        drawer.setScaleY(0f);
        drawer.setVisibility(VISIBLE);
        isOpen = true;
    }

    public void expand(int x, int y) {
        drawer.setPivotX(x);
        drawer.setPivotY(y);
        // Grows from 0 to full size in 200 ms around the pivot just set; expanded flips at once,
        // not when the animation ends.
        drawer.animate().scaleX(1f).scaleY(1f).setDuration(200);
        expanded = true;
        if (indicator != null) {
            indicator.setVisibility(VISIBLE);
        }
    }

    public void collapse() {
        expanded = false;
        // The flags drop at once, so callers see the drawer closed while it is still shrinking.
        isOpen = false;
        if (indicator != null) {
            indicator.setVisibility(GONE);
        }
        drawer.animate().scaleX(0f).scaleY(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Hiding waits for the shrink to finish, or the drawer would vanish before the
                // animation is seen.
                drawer.setVisibility(GONE);
            }
        });
    }
}
