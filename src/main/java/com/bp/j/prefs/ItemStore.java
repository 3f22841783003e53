/*
 * Keeps desktop and dock items in one SQLite table and tells registered listeners about changes.
 * addItem writes a row and puts the new row id back into the item; deleteItem and updateLabel
 * later use that id to find the row. getItems rebuilds items from the rows of one location and
 * page. Pages exist only as numbers in the page column, so the page count comes from the highest
 * page in use, and deleting a page renumbers the pages after it.
 */
package com.bp.j.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bp.launcher.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop and dock items, one row each: type, launch intent, label, cell, span, page,
 * location and the widget id of widget items.
 */
public class ItemStore extends SQLiteOpenHelper {
    private static final String TABLE = "items";

    /** Told when a stored item changed or was deleted, so its page can redraw. */
    public interface Listener {
        void onItemChanged(Item item);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public ItemStore(Context context) {
        super(context, "items.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " intent TEXT, label TEXT, x INTEGER, y INTEGER, spanX INTEGER, spanY INTEGER,"
                + " page INTEGER, location INTEGER, widget INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged(Item item) {
        // Iterating a copy lets a listener add or remove listeners inside its callback without a
        // ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onItemChanged(item);
        }
    }

    public void addItem(Item item, int page, ItemLocation location) {
        item._location = location;
        ContentValues values = new ContentValues();
        // Type and location are stored as enum ordinals, so reordering the constants of Item.Type
        // or ItemLocation changes what saved rows mean.
        values.put("type", item._type.ordinal());
        // The intent is stored as a URI string and read back through AppUtils.parseIntent; a null
        // intent stays null.
        values.put("intent", item._intent == null ? null : item._intent.toUri(0));
        values.put("label", item._label);
        values.put("x", item._x);
        values.put("y", item._y);
        values.put("spanX", item._spanX);
        values.put("spanY", item._spanY);
        values.put("page", page);
        values.put("location", location.ordinal());
        values.put("widget", item.getWidgetValue());
        // insert returns -1 when the row cannot be written, and that -1 then becomes the item's
        // id.
        item._id = getWritableDatabase().insert(TABLE, null, values);
    }

    /** Deletes the item's row; with notify, listeners hear of it so its view goes away. */
    public void deleteItem(Item item, boolean notify) {
        // If the id matches no row, nothing is deleted, but listeners are still told when notify
        // is set.
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(item._id)});
        if (notify) {
            notifyChanged(item);
        }
    }

    /** Stores the item's label. */
    public void updateLabel(Item item) {
        ContentValues values = new ContentValues();
        values.put("label", item._label);
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(item._id)});
        // Listeners are always told here, unlike in deleteItem.
        notifyChanged(item);
    }

    public List<Item> getItems(ItemLocation location, int page) {
        List<Item> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, "location = ? AND page = ?",
                new String[]{String.valueOf(location.ordinal()), String.valueOf(page)}, null, null, "_id")) {
            while (c.moveToNext()) {
                Item item = Item.newWidgetItem(c.getInt(c.getColumnIndexOrThrow("widget")));
                item._type = Item.Type.values()[c.getInt(c.getColumnIndexOrThrow("type"))];
                item._id = c.getLong(c.getColumnIndexOrThrow("_id"));
                String intent = c.getString(c.getColumnIndexOrThrow("intent"));
                // An intent string that no longer parses leaves the item with a null intent.
                item._intent = intent == null ? null : AppUtils.parseIntent(intent);
                item._label = c.getString(c.getColumnIndexOrThrow("label"));
                item._x = c.getInt(c.getColumnIndexOrThrow("x"));
                item._y = c.getInt(c.getColumnIndexOrThrow("y"));
                item._spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
                item._spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
                item._location = location;
                items.add(item);
            }
        }
        return items;
    }

    /** One more than the highest page holding an item at the location; 0 when it has none. */
    public int getPageCount(ItemLocation location) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(page) FROM " + TABLE
                + " WHERE location = ?", new String[]{String.valueOf(location.ordinal())})) {
            // MAX over no rows is NULL, hence the isNull check. With pages 0 and 2 in use the
            // count is 3; with no rows it is 0.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 0;
        }
    }

    /**
     * Deletes the desktop items of the page and moves later pages one down. Returns the deleted
     * items.
     */
    public List<Item> deletePage(int page) {
        // Read before the delete, because the rows are gone afterwards.
        List<Item> removed = getItems(ItemLocation.Desktop, page);
        SQLiteDatabase db = getWritableDatabase();
        String desktop = String.valueOf(ItemLocation.Desktop.ordinal());
        db.delete(TABLE, "location = ? AND page = ?", new String[]{desktop, String.valueOf(page)});
        // With pages 0 to 3 and page 1 deleted, pages 2 and 3 become 1 and 2; dock rows are never
        // touched.
        db.execSQL("UPDATE " + TABLE + " SET page = page - 1 WHERE location = ? AND page > ?",
                new Object[]{desktop, page});
        return removed;
    }
}
