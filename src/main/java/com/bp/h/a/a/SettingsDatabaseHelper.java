/*
 * Persists app settings in a SQLite database named "download" at schema version 7, behind the
 * SettingsStore interface. One shared instance is built from the application context. Each setting
 * lives in a small table keyed by id 0 that the setters keep to one row: they either clear the
 * table and insert, or update-or-insert for the audio switch. Reads return the first row's column,
 * catch any exception, close their cursor and fall back to a default. Creating or upgrading the
 * database drops all five tables and recreates them, so an upgrade discards stored data.
 */
package com.bp.h.a.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabaseHelper extends SQLiteOpenHelper implements SettingsStore {
    private static SettingsDatabaseHelper instance;

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from being tied to the lifetime
            // of whichever component first asked for it.
            instance = new SettingsDatabaseHelper(context.getApplicationContext(),
                    "download", null, 7);
        }
        return instance;
    }

    private SettingsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory
            factory, int version) {
        super(context, name, factory, version);
    }

    private void dropTables(SQLiteDatabase db) {
        // Each drop uses "if exists", so the same routine also runs on a brand-new database from
        // onCreate without failing.
        db.execSQL("drop table if exists download_file");
        db.execSQL("drop table if exists res_preview_dir");
        db.execSQL("drop table if exists res_real_dir");
        db.execSQL("drop table if exists preview");
        db.execSQL("drop table if exists config");
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(downloadFileTableSql());
        db.execSQL(resPreviewDirTableSql());
        db.execSQL(resRealDirTableSql());
        db.execSQL(previewTableSql());
        db.execSQL(configTableSql());
    }

    @Override
    public void saveResDir(boolean isPreview, String resDir) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing the table before inserting keeps exactly one row with id 0, so getResDir always
        // finds the latest directory first.
        if (isPreview) {
            db.delete("res_preview_dir", null, null);
            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("res_dir", resDir);
            db.insert("res_preview_dir", null, values);
        } else {
            db.delete("res_real_dir", null, null);
            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("res_dir", resDir);
            db.insert("res_real_dir", null, values);
        }
    }

    @Override
    public boolean isAudioEnabled() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query("config", null, null, null, null, null, null);
            // The return inside the loop reads only the first row. An integer 1 written by
            // setAudioSwitch reads back as the string "1". An empty table or an error falls
            // through to true, which agrees with the column default of '1'.
            while (cursor.moveToNext()) {
                return "1".equals(cursor.getString(cursor.getColumnIndex("audio_switch")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    @Override
    public boolean isLockerEnabled() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query("config", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // With no config row or a failed query, the locker reads as disabled.
                return "1".equals(cursor.getString(cursor.getColumnIndex("locker_switch")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public String getResDir(boolean isPreview) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The flag selects which of the two single-row tables to read, mirroring saveResDir.
            if (isPreview) {
                cursor = db.query("res_preview_dir", null, null, null, null, null, null);
            } else {
                cursor = db.query("res_real_dir", null, null, null, null, null, null);
            }
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("res_dir"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null here means no directory has been saved for that mode, or the query failed.
        return null;
    }

    @Override
    public String getLockerPath() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query("config", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("locker_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty string comes back only when there is no config row. A row whose locker_path is
        // null returns null from getString instead.
        return "";
    }

    @Override
    public boolean isPreviewSet() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query("preview", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // Reads as false until setPreviewSet has stored a row with has_set 1.
                return "1".equals(cursor.getString(cursor.getColumnIndex("has_set")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void setAudioSwitch(boolean enable) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", 0);
        values.put("audio_switch", enable ? 1 : 0);
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            // The row is updated in place when id 0 exists, instead of deleting and reinserting
            // it, so locker_switch and locker_path in that row are kept.
            cursor = db.query("config", null, "id=?", new String[]{String.valueOf(0)}, null, null, null);
            if (cursor.moveToNext()) {
                db.update("config", values, "id=?", new String[]{String.valueOf(0)});
            } else {
                db.insert("config", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void setPreviewSet(boolean set) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting every row first keeps a single id 0 row, so isPreviewSet reads the latest
        // value.
        db.delete("preview", null, null);
        ContentValues values = new ContentValues();
        values.put("id", 0);
        values.put("has_set", set ? 1 : 0);
        db.insert("preview", null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a fresh database the drops find nothing, and the tables are then created from
        // scratch.
        dropTables(db);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, from any older version, wipes every table, download_file included,
        // and recreates the current schema.
        dropTables(db);
        createTables(db);
    }

    private String downloadFileTableSql() {
        // The composite key lets the same id appear once for each type.
        return "create table if not exists download_file (" +
                "id LONG NOT NULL," +
                "name TEXT," +
                "file_url TEXT," +
                "icon_url TEXT," +
                "save_path TEXT," +
                "time LONG," +
                "size LONG," +
                "size_loaded LONG," +
                "state INTEGER NOT NULL," +
                "type INTEGER NOT NULL," +
                "extra TEXT," +
                "extra2 TEXT," +
                "extra3 TEXT," +
                "PRIMARY KEY(id, type)" +
                ");";
    }

    private String resPreviewDirTableSql() {
        // Laid out the same as res_real_dir. saveResDir fills only id and res_dir, leaving has_set
        // null.
        return "create table if not exists res_preview_dir (" +
                "id TEX NOT NULL," +
                "res_dir TEX T" +
                "NOT NULL," +
                "has_set INTEGER," +
                "PRIMARY KEY(id)" +
                ");";
    }

    private String resRealDirTableSql() {
        return "create table if not exists res_real_dir (" +
                "id TEX NOT NULL," +
                "res_dir TEX T" +
                "NOT NULL," +
                "has_set INTEGER," +
                "PRIMARY KEY(id)" +
                ");";
    }

    private String previewTableSql() {
        // Holds the single flag row that setPreviewSet writes and isPreviewSet reads.
        return "create table if not exists preview (" +
                "id TEX NOT NULL," +
                "has_set INTEGER," +
                "PRIMARY KEY(id)" +
                ");";
    }

    private String configTableSql() {
        // A config row inserted without audio_switch reads as enabled because of the '1' default.
        return "create table if not exists config (id TEX NOT NULL,locker_switch " +
                "TEX,audio_switch TEX DEFAULT '1',locker_path TEX,PRIMARY KEY" +
                "(id));";
    }
}
