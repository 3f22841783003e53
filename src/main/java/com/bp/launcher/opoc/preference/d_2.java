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
public class d_2 {
    private static final String LIST_SEPARATOR = "%%%";

    protected final SharedPreferences a;
    protected final Context c;

    public d_2(Context context, String name) {
        c = context.getApplicationContext();
        a = c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Boolean by key id. */
    public boolean a(int keyId, boolean defValue) {
        return b(c.getString(keyId), defValue);
    }

    /** Boolean by key. */
    public boolean b(String key, boolean defValue) {
        return a.getBoolean(key, defValue);
    }

    /** Int by key id. */
    public int e(int keyId, int defValue) {
        return a.getInt(c.getString(keyId), defValue);
    }

    /** Int kept as a string (list preferences store their choice as text). */
    public int f(int keyId, int defValue) {
        return Integer.parseInt(a.getString(c.getString(keyId), String.valueOf(defValue)));
    }

    /** Long by key. */
    public long h(String key, long defValue) {
        return a.getLong(key, defValue);
    }

    /** String by key id. */
    public String j(int keyId, String defValue) {
        return k(c.getString(keyId), defValue);
    }

    /** String by key. */
    public String k(String key, String defValue) {
        return a.getString(key, defValue);
    }

    /** String list by key id; empty when nothing is stored. */
    public ArrayList<String> m(int keyId) {
        String value = j(keyId, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(LIST_SEPARATOR)));
        }
        return list;
    }

    /** Colour of a colour resource. */
    public int p(int colorRes) {
        return ContextCompat.getColor(c, colorRes);
    }

    public void s(int keyId, boolean value) {
        a.edit().putBoolean(c.getString(keyId), value).apply();
    }

    public void t(int keyId, int value) {
        a.edit().putInt(c.getString(keyId), value).apply();
    }

    /** Stores a string; null removes the key. */
    public void u(int keyId, String value) {
        if (value == null) {
            a.edit().remove(c.getString(keyId)).apply();
        } else {
            a.edit().putString(c.getString(keyId), value).apply();
        }
    }

    public void x(int keyId, ArrayList<String> values) {
        u(keyId, TextUtils.join(LIST_SEPARATOR, values));
    }
}
