/*
 * Keeps a horizontal pager of CellContainer grids in step with the desktop items in the shared
 * item store. The constructor ties the adapter to the pages list and registers for store changes.
 * refresh rebuilds every page from the store, and it runs again on each desktop item change, on
 * entering or leaving edit mode, and after a page delete. Edit state lives in inEditMode and is
 * toggled only by the page listeners made in newPage. release must be called to drop the store
 * listener.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.ItemLocation;
import com.bp.j.prefs.ItemStore;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop: a pager of CellContainer pages filled from the item store. A long press on a page
 * enters edit mode, which adds an empty page at the end; clicking a page leaves it.
 */
public class Desktop extends ViewPager implements ItemStore.Listener {
    private final List<CellContainer> pages = new ArrayList<>();
    private DesktopEditListener editListener;
    private boolean inEditMode;
    /**
     * Kept up to date by the pager's scroll callbacks, so isDragging can tell a finger drag apart
     * from settling or idle.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /** Told when edit mode hides or shows the desktop, and when the page changes. */
    public interface DesktopEditListener {
        void onDesktopShown();

        void onDesktopHidden();

        void onDesktopPageChanged();
    }

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new CellPagesAdapter(pages));
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (editListener != null) {
                    editListener.onDesktopPageChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
        // Registered for the view's lifetime; only release removes it.
        AppDataStore.getItemStore().addListener(this);
    }

    public void setDesktopEditListener(DesktopEditListener listener) {
        this.editListener = listener;
    }

    public void setPageIndicator(PagerIndicator indicator) {
        indicator.setViewPager(this);
    }

    public List<CellContainer> getPages() {
        return pages;
    }

    public CellContainer getCurrentPage() {
        return pages.get(getCurrentItem());
    }

    public boolean getInEditMode() {
        return inEditMode;
    }

    public boolean isDragging() {
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    public boolean isPageEmpty() {
        return getCurrentPage().getChildCount() == 0;
    }

    public void highlightCell(View cell, boolean highlight) {
        getCurrentPage().highlightCell(cell, highlight);
    }

    public void addItem(Item item, int page) {
        View view = AppItemView.createItemView(getContext(), item, AppDataStore.getPreferences().isDesktopShowLabel());
        if (view != null) {
            // Items whose view cannot be created are skipped; page must be an index already in
            // pages.
            pages.get(page).addViewToGrid(view, item._x, item._y, item._spanX, item._spanY);
        }
    }

    /**
     * Rebuilds the pages from the item store. The first time apps are loaded, those not in the
     * dock are placed on the desktop page after page.
     */
    public void refresh() {
        ItemStore store = AppDataStore.getItemStore();
        AppPreferences prefs = AppDataStore.getPreferences();
        List<App> apps = AppDataStore.getAppManager().getAllApps();
        // Runs once, gated by a preference flag, and only after the app list is non-empty. Apps
        // after the first dockColumns, the ones Dock.refresh places in the dock, fill each page
        // row by row. Example: 4 dock columns, a 4 by 5 grid (perPage 20) and 30 apps leave 26;
        // the one at i 21 goes to page 1, x 1, y 0.
        if (!prefs.isAddDefaultApp() && !apps.isEmpty()) {
            int perPage = prefs.getDesktopColumns() * prefs.getDesktopRows();
            List<App> desktopApps = new ArrayList<>(apps.subList(Math.min(prefs.getDockColumns(), apps.size()), apps.size()));
            for (int i = 0; i < desktopApps.size(); i++) {
                Item item = Item.newAppItem(desktopApps.get(i));
                item._x = i % perPage % prefs.getDesktopColumns();
                item._y = i % perPage / prefs.getDesktopColumns();
                store.addItem(item, i / perPage, ItemLocation.Desktop);
            }
            prefs.setAddDefaultApp(true);
        }
        // Every grid is rebuilt from scratch; the old CellContainer instances are dropped from the
        // list.
        pages.clear();
        // There is at least one page even with no items, plus a trailing empty page in edit mode:
        // 2 stored pages in edit mode give 3.
        int count = Math.max(store.getPageCount(ItemLocation.Desktop), 1) + (inEditMode ? 1 : 0);
        for (int p = 0; p < count; p++) {
            pages.add(newPage(prefs));
            for (Item item : store.getItems(ItemLocation.Desktop, p)) {
                addItem(item, p);
            }
        }
        // The adapter answers POSITION_NONE, so this makes the pager discard all old views and
        // take the new ones.
        getAdapter().notifyDataSetChanged();
    }

    private CellContainer newPage(AppPreferences prefs) {
        CellContainer page = new CellContainer(getContext(), prefs.getDesktopColumns(), prefs.getDesktopRows());
        page.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!inEditMode) {
                    setInEditMode(true);
                }
                return true;
            }
        });
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inEditMode) {
                    setInEditMode(false);
                }
            }
        });
        return page;
    }

    private void setInEditMode(boolean editMode) {
        inEditMode = editMode;
        // Refresh runs before the listener, so the extra edit page already exists, or is already
        // gone, when the desktop is reported hidden or shown.
        refresh();
        if (editListener != null) {
            if (editMode) {
                editListener.onDesktopHidden();
            } else {
                editListener.onDesktopShown();
            }
        }
    }

    /** Deletes the current page with its items (their widget ids are released). */
    public void deletePage() {
        int page = getCurrentItem();
        // The store hands back the deleted items; only widgets need their host id freed, and only
        // when a widget host exists.
        for (Item item : AppDataStore.getItemStore().deletePage(page)) {
            if (item._type == Item.Type.WIDGET && HomeActivity.widgetHost != null) {
                HomeActivity.widgetHost.deleteAppWidgetId(item.getWidgetValue());
            }
        }
        refresh();
        // Shows the page before the deleted one, or page 0 when the first page was deleted.
        setCurrentItem(Math.max(page - 1, 0));
    }

    @Override
    public void onItemChanged(Item item) {
        if (item._location == ItemLocation.Desktop) {
            refresh();
        }
    }

    public void release() {
        AppDataStore.getItemStore().removeListener(this);
        // Clearing also empties the adapter's list, since both hold the same list object.
        pages.clear();
    }
}
