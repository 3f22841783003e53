/*
 * Exercises ItemStore on the Robolectric application context: items are added with a page and
 * location, read back by location and page, deleted one row at a time, and removed a whole desktop
 * page at a time. Each test gets a fresh store from setUp, with a listener that records every item
 * the store reports as changed, and tearDown closes it so no store outlives its test.
 */
package com.bp.launcher;

import android.content.ComponentName;

import com.bp.j.prefs.ItemLocation;
import com.bp.j.prefs.ItemStore;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Item rows are stored, removed by their own row, and pages deleted with their items. */
@RunWith(RobolectricTestRunner.class)
public class ItemStoreTest {
    private ItemStore store;
    /**
     * Filled only by the listener set in setUp; the delete test reads it to see whether deleteItem
     * reported the change.
     */
    private final List<Item> changed = new ArrayList<>();

    @Before
    public void setUp() {
        store = new ItemStore(RuntimeEnvironment.getApplication());
        store.addListener(new ItemStore.Listener() {
            @Override
            public void onItemChanged(Item item) {
                changed.add(item);
            }
        });
    }

    @After
    public void tearDown() {
        store.close();
    }

    /**
     * Builds an app item whose component is pkg/pkg.Main and whose column is x, so two items can
     * share a package and differ only in position.
     */
    private Item app(String pkg, int x) {
        App app = new App();
        app._packageName = pkg;
        app._className = pkg + ".Main";
        app._label = pkg;
        Item item = Item.newAppItem(app);
        item._x = x;
        return item;
    }

    @Test
    public void storesItemsPerLocationAndPage() {
        store.addItem(app("a", 0), 0, ItemLocation.Desktop);
        store.addItem(app("b", 0), 0, ItemLocation.Dock);
        Item widget = Item.newWidgetItem(42);
        widget._x = 1;
        widget._spanX = 3;
        widget._spanY = 2;
        store.addItem(widget, 2, ItemLocation.Desktop);

        // Pages 0 and 2 are used, so the desktop reports 3 pages, counting the empty page 1; the
        // dock's single page 0 gives 1.
        assertEquals(3, store.getPageCount(ItemLocation.Desktop));
        assertEquals(1, store.getPageCount(ItemLocation.Dock));
        Item read = store.getItems(ItemLocation.Desktop, 2).get(0);
        assertEquals(Item.Type.WIDGET, read.getType());
        assertEquals(42, read.getWidgetValue());
        assertEquals(3, read._spanX);
        assertEquals(2, read._spanY);
        Item dock = store.getItems(ItemLocation.Dock, 0).get(0);
        assertEquals(Item.Type.APP, dock.getType());
        assertEquals(new ComponentName("b", "b.Main"), dock.getIntent().getComponent());
        assertEquals(ItemLocation.Dock, dock._location);
    }

    @Test
    public void deleteRemovesOnlyThatRowAndNotifiesWhenAsked() {
        Item first = app("a", 0);
        Item second = app("a", 1);
        store.addItem(first, 0, ItemLocation.Desktop);
        store.addItem(second, 0, ItemLocation.Desktop);

        // Both rows point at the same component, so keeping the one at x = 1 shows the delete went
        // by row, and passing false must leave the listener silent.
        store.deleteItem(first, false);
        assertTrue(changed.isEmpty());
        List<Item> left = store.getItems(ItemLocation.Desktop, 0);
        assertEquals(1, left.size());
        assertEquals(1, left.get(0)._x);

        store.deleteItem(left.get(0), true);
        assertEquals(1, changed.size());
        // Once its last item is deleted, the desktop reports no pages at all.
        assertEquals(0, store.getPageCount(ItemLocation.Desktop));
    }

    @Test
    public void deletePageMovesLaterPagesDownAndLeavesTheDock() {
        store.addItem(app("p0", 0), 0, ItemLocation.Desktop);
        store.addItem(Item.newWidgetItem(7), 1, ItemLocation.Desktop);
        store.addItem(app("p2", 0), 2, ItemLocation.Desktop);
        store.addItem(app("dock", 0), 1, ItemLocation.Dock);

        // Deleting page 1 returns only the widget on it; the item from page 2 moves down to page
        // 1, while the dock item, also on page 1, stays where it was.
        List<Item> removed = store.deletePage(1);
        assertEquals(1, removed.size());
        assertEquals(7, removed.get(0).getWidgetValue());
        assertEquals(2, store.getPageCount(ItemLocation.Desktop));
        assertEquals("p2", store.getItems(ItemLocation.Desktop, 1).get(0)._label);
        assertEquals(1, store.getItems(ItemLocation.Dock, 1).size());
    }
}
