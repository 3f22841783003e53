/*
 * Checks the app list manager against apps installed in Robolectric's package manager. A load
 * hands listeners the saved list first, then replaces it with the system's launcher apps, sorted
 * by label, and saves those again. setUp resets both singletons, fills quick-app slot 1 with
 * com.example.zed, rebuilds the quick-app store and installs four apps, one under the app's own
 * package. Loads finish on another thread, so each test waits for the listener calls or the loaded
 * flag before asserting.
 */
package com.bp.data;

import android.content.ComponentName;
import android.content.Intent;

import com.bp.BpApplication;
import com.bp.TestSupport;
import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.AppListManager;
import com.bp.launcher.model.App;
import com.bp.model.QuicAppModle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list loads the saved list, then the system's launcher apps, and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class AppListManagerTest {
    private AppListManager manager;

    @Before
    public void setUp() throws Exception {
        // Both singletons are static and are reset so that each test builds them against this
        // test's application.
        TestSupport.reset(AppListManager.class, "sInstance");
        TestSupport.reset(AppDataStore.class, "sInstance");
        RuntimeEnvironment.getApplication().getSharedPreferences("quick_apps", 0).edit()
                .putString("1", "com.example.zed").commit();
        // quickAppStore is cleared first so that ensureInitialized sets it up again from this
        // test's quick_apps entry.
        BpApplication.quickAppStore = null;
        BpApplication.ensureInitialized();
        TestSupport.installApp("com.example.zed", "com.example.zed.Main", "Zed");
        TestSupport.installApp("com.whatsapp", "com.whatsapp.Main", "Chat");
        TestSupport.installApp("com.android.contacts", "com.android.contacts.Main", "Contacts");
        // This one has the app's own package, and the loaded list leaves it out, so three apps
        // remain.
        TestSupport.installApp("live.wallpaper.neon.animal", "com.bp.Own", "Own");
        manager = AppListManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (App app : manager.getAllApps()) {
            labels.add(app._label);
        }
        return labels;
    }

    @Test
    public void loadsSavedListThenSystemAppsSortedAndSaved() throws Exception {
        App saved = new App();
        saved._packageName = "com.example.zed";
        saved._className = "com.example.zed.Main";
        saved._label = "Zed";
        // Only Zed is saved, so the first listener call sees that saved list alone.
        AppDataStore.getInstance().saveApps(Arrays.asList(saved));
        List<List<String>> once = new ArrayList<>();
        List<List<String>> every = new ArrayList<>();
        manager.addFilterListener(apps -> once.add(labels()));
        // A listener's boolean result decides whether it stays. once.add returns true and the
        // first listener is called once, while this one returns false and is called for both the
        // saved and the system list.
        manager.addFilterListener(apps -> !every.add(labels()));

        manager.loadApps(100);
        // Two calls are expected: one with the saved list and one with the system list.
        TestSupport.waitFor(() -> every.size() == 2);

        assertEquals(Arrays.asList(Arrays.asList("Zed")), once);
        // The system list is sorted by label, and the own-package app is not in it.
        assertEquals(Arrays.asList("Chat", "Contacts", "Zed"), every.get(1));
        // The contacts package is picked out on its own. The Chat app heads the special apps, with
        // a More entry after it.
        assertEquals("com.android.contacts", manager.getContactsApp()._packageName);
        assertEquals("com.whatsapp", manager.getSpecialApps().get(0)._packageName);
        assertEquals("More", manager.getSpecialApps().get(1)._label);
        QuicAppModle slot = BpApplication.quickAppStore.getQuickApps().get(0);
        // The quick slot seeded with com.example.zed now holds the same App instance as the list's
        // third entry, Zed.
        assertSame(manager.getAllApps().get(2), slot.app);
        // The store now holds the three system apps, and each icon is written under files/icons as
        // its package name plus .png.
        assertEquals(3, AppDataStore.getInstance().loadSavedApps().size());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "icons/com.whatsapp.png").exists());
    }

    @Test
    public void findsByIntentAndDropsUninstalledApps() throws Exception {
        manager.loadApps(101);
        TestSupport.waitFor(() -> manager.loaded);
        Intent intent = new Intent().setComponent(
                new ComponentName("com.whatsapp", "com.whatsapp.Main"));
        // A match needs both package and class, and an intent with no component finds nothing.
        assertNotNull(manager.findAppByIntent(intent));
        assertNull(manager.findAppByIntent(new Intent().setComponent(
                new ComponentName("com.whatsapp", "com.whatsapp.Other"))));
        assertNull(manager.findAppByIntent(new Intent()));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .deletePackage("com.whatsapp");
        // After the package is deleted, removeInvalidApps drops it, which leaves two of the three
        // apps.
        manager.removeInvalidApps();
        assertNull(manager.findAppByIntent(intent));
        assertEquals(2, manager.getAllApps().size());
    }

    @Test
    public void aReloadWaitsForTheLoadItReplacesAndListsHandedOutStayWhole() throws Exception {
        manager.loadApps(101);
        TestSupport.waitFor(() -> manager.loaded);
        // This list was handed out before the reload, and it must still hold three entries after
        // the reload drops an app.
        List<App> shown = manager.getAllApps();
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger inside = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        Field store = AppDataStore.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        // The replacement store counts how many calls are inside loadSavedApps at once, keeps the
        // maximum, and holds each call until release opens or 5 s pass.
        store.set(null, new AppDataStore() {
            @Override
            public List<App> loadSavedApps() {
                most.accumulateAndGet(inside.incrementAndGet(), Math::max);
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                inside.decrementAndGet();
                return super.loadSavedApps();
            }
        });
        // The deletion makes the finished reload shorter, with two apps, so its end can be
        // awaited.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.whatsapp");

        manager.loadApps(100);
        TestSupport.waitFor(() -> inside.get() == 1);
        // The second load is requested while the first is held inside the store, and the 300 ms
        // sleep gives it time to enter if it did not wait.
        manager.loadApps(100);
        Thread.sleep(300);
        release.countDown();
        TestSupport.waitFor(() -> manager.getAllApps().size() == 2);

        // A maximum of 1 means the second load never ran alongside the first.
        assertEquals(1, most.get());
        assertEquals(3, shown.size());
    }
}
