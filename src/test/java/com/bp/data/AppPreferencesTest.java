/*
 * Checks that AppPreferences writes and reads the "app" preferences under pref_key__ names, and
 * how it resolves gesture settings. A gesture value is either an action name, returned as an
 * ActionParser.ActionItem, or an intent URI, returned as an Intent only when the loaded app list
 * holds that component; a value that resolves to nothing is removed.
 */
package com.bp.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bp.TestSupport;
import com.bp.j.prefs.ActionParser;
import com.bp.j.prefs.AppListManager;
import com.bp.j.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Preferences under their pref_key strings in "app", and the gesture action rules. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private AppPreferences prefs;
    private SharedPreferences raw;

    @Before
    public void setUp() throws Exception {
        // The manager is reset because gesture lookup finds apps through it, and each test must
        // begin with nothing loaded.
        TestSupport.reset(AppListManager.class, "sInstance");
        prefs = AppPreferences.getInstance();
        raw = RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    @Test
    public void settersWriteTheKeysGettersRead() {
        // Fresh preferences give these defaults: first start true, 4 desktop columns and a speed
        // modifier of 20.
        assertTrue(prefs.isFirstStart());
        assertEquals(4, prefs.getDesktopColumns());
        assertEquals(20, prefs.getAnimationSpeedModifier());

        prefs.setFirstStart(false);
        prefs.setDesktopLock(true);
        prefs.setDesktopCurrentPosition(3);
        prefs.setIconSeries("neon");
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList("a.b", "c.d")));
        // The drawer style is stored as the string "2" and read back as the int 2.
        raw.edit().putString("pref_key__drawer_style", "2").apply();

        assertFalse(raw.getBoolean("pref_key__first_start", true));
        assertTrue(raw.getBoolean("pref_key__desktop_lock", false));
        assertEquals(3, raw.getInt("pref_key__desktop_current_position", 0));
        assertEquals("neon", prefs.getIconSeries());
        // The hidden apps come back in the order they were set.
        assertEquals(Arrays.asList("a.b", "c.d"), prefs.getHiddenApps());
        assertEquals(2, prefs.getDrawerStyle());
        assertFalse(prefs.isFirstStart());
    }

    @Test
    public void gestureResolvesActionOrLoadedAppElseClears() throws Exception {
        raw.edit().putString("pref_key__gesture_pinch", "action_search").apply();
        assertEquals("action_search", ((ActionParser.ActionItem) prefs.getGesturePinch()).action);

        ComponentName app = TestSupport.installApp("com.example.mail", "com.example.mail.Main", "Mail");
        AppListManager manager = AppListManager.getInstance(RuntimeEnvironment.getApplication());
        manager.loadApps(101);
        TestSupport.waitFor(() -> manager.loaded);
        // toUri(0) is the form the preference holds, and it is parsed back to an Intent whose
        // component must match.
        String uri = new Intent().setComponent(app).toUri(0);
        raw.edit().putString("pref_key__gesture_swipe_up", uri).apply();
        // This resolves only because the loaded list contains the Mail app.
        assertEquals(app, ((Intent) prefs.getGestureSwipeUp()).getComponent());

        String unknown = new Intent().setComponent(new ComponentName("x.y", "x.y.Z")).toUri(0);
        raw.edit().putString("pref_key__gesture_swipe_down", unknown).apply();
        // An unknown component gives null, and the stale key is removed from the preferences.
        assertNull(prefs.getGestureSwipeDown());
        assertFalse(raw.contains("pref_key__gesture_swipe_down"));
    }
}
