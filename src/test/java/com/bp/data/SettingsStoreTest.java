/*
 * Tests SettingsStore, as obtained from the SettingsDatabaseHelper singleton, against a fresh
 * instance in each test. setUp clears the helper's static instance field, so nothing written by an
 * earlier test can be read back. One test writes result directories per kind (preview or not)
 * along with the audio and preview flags, then reads them back. The other reads a store no one has
 * written to and checks the default each getter returns.
 */
package com.bp.data;

import com.bp.TestSupport;
import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.h.a.a.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings store keeps one row per table and reads documented defaults when empty. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private SettingsStore store;

    @Before
    public void setUp() throws Exception {
        // Clearing the static field makes getInstance below build a new helper instead of
        // returning the one an earlier test wrote through.
        TestSupport.reset(SettingsDatabaseHelper.class, "instance");
        store = SettingsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savesDirsAndFlagsPerKind() {
        store.saveResDir(true, "/preview/a/");
        store.saveResDir(false, "/real/a/");
        // The second save for the non-preview kind is the one read back, so saves replace each
        // other per kind, while the preview directory saved above stays as it was.
        store.saveResDir(false, "/real/b/");
        store.setAudioSwitch(false);
        store.setPreviewSet(true);

        assertEquals("/preview/a/", store.getResDir(true));
        assertEquals("/real/b/", store.getResDir(false));
        assertFalse(store.isAudioEnabled());
        assertTrue(store.isPreviewSet());
        // The audio flag can be switched back on after being cleared, so the value is stored
        // rather than set once.
        store.setAudioSwitch(true);
        assertTrue(store.isAudioEnabled());
        // The locker flag is never written in this test, so this reads its default.
        assertFalse(store.isLockerEnabled());
    }

    @Test
    public void emptyStoreGivesDefaults() {
        assertNull(store.getResDir(true));
        assertNull(store.getResDir(false));
        // On an empty store only audio defaults to on. The directories read as null, but the
        // locker path reads as an empty string, not null.
        assertTrue(store.isAudioEnabled());
        assertFalse(store.isLockerEnabled());
        assertFalse(store.isPreviewSet());
        assertEquals("", store.getLockerPath());
    }
}
