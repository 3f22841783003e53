/*
 * Wraps one named private SharedPreferences file with typed getters and setters; keys are either
 * string resource ids, resolved through the context, or plain strings. Setters write through
 * apply(), so readers see the new value at once while the disk write happens later. String lists
 * are flattened to one string and split back on read.
 */
package com.bp.launcher.opoc.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SharedPreferences base of the app's settings: keys are given as string resource ids or as
 * strings. String lists are kept as one string joined by {@link #LIST_SEPARATOR}.
 */
public class SharedPreferencesPropertyBackend {
    /**
     * Must not occur inside a stored list element, or that element splits into several on read.
     * Example: ["a","b"] is stored as "a%%%b".
     */
    private static final String LIST_SEPARATOR = "%%%";

    protected final SharedPreferences prefs;
    protected final Context context;

    public SharedPreferencesPropertyBackend(Context context, String name) {
        // Keeping the application context lets the backend outlive the Context handed in.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Boolean by key id. */
    public boolean getBool(int keyId, boolean defValue) {
        return getBool(context.getString(keyId), defValue);
    }

    /** Boolean by key. */
    public boolean getBool(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /** Int by key id. */
    public int getInt(int keyId, int defValue) {
        return prefs.getInt(context.getString(keyId), defValue);
    }

    /** Int kept as a string (list preferences store their choice as text). */
    public int getIntOfStringPref(int keyId, int defValue) {
        // The stored text must be a whole number: "3" gives 3, a missing key parses the default's
        // text, and any other text throws NumberFormatException.
        return Integer.parseInt(prefs.getString(context.getString(keyId), String.valueOf(defValue)));
    }

    /** Long by key. */
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /** String by key id. */
    public String getString(int keyId, String defValue) {
        return getString(context.getString(keyId), defValue);
    }

    /** String by key. */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** String list by key id; empty when nothing is stored. */
    public ArrayList<String> getStringList(int keyId) {
        String value = getString(keyId, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // split reads the separator as a regex, which here matches it literally, and drops
            // trailing empty parts, so "a%%%b%%%" reads as [a, b]. An empty stored string yields
            // an empty list.
            list.addAll(Arrays.asList(value.split(LIST_SEPARATOR)));
        }
        return list;
    }

    /** Colour of a colour resource. */
    public int rcolor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public void setBool(int keyId, boolean value) {
        prefs.edit().putBoolean(context.getString(keyId), value).apply();
    }

    public void setInt(int keyId, int value) {
        prefs.edit().putInt(context.getString(keyId), value).apply();
    }

    /** Stores a string; null removes the key. */
    public void setString(int keyId, String value) {
        if (value == null) {
            // Removing the key instead of storing a value makes later getString calls return the
            // caller's default.
            prefs.edit().remove(context.getString(keyId)).apply();
        } else {
            prefs.edit().putString(context.getString(keyId), value).apply();
        }
    }

    public void setStringList(int keyId, ArrayList<String> values) {
        // An empty list stores "", which getStringList reads back as empty; a list holding only ""
        // also reads back empty.
        setString(keyId, TextUtils.join(LIST_SEPARATOR, values));
    }
}
