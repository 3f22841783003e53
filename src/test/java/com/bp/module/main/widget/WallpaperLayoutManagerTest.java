/*
 * Drives WallpaperLayoutManager.setWallpaper with a scene folder path and records every
 * "load_sence" broadcast it sends as "code:data" in a shared list. The receiver has to be
 * registered before the manager is built and called. The main looper then has to be idled so
 * queued broadcasts reach it before the list is compared. A folder holding lwp.xml yields code 100
 * then 101; a folder without it, or a first argument of 0, yields nothing.
 */
package com.bp.module.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A page's scene folder goes through the engine and comes back as the load_sence broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperLayoutManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a fresh test instance per test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private WallpaperLayoutManager managerListening() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "data" extra reads as null, which is why the start event is expected
                // as "100:null"; a missing code would read as 0.
                events.add(intent.getIntExtra("code", 0) + ":" + intent.getStringExtra("data"));
            }
        }, new IntentFilter("load_sence"));
        return new WallpaperLayoutManager(activity);
    }

    @Test
    public void sceneFolderWithLwpXmlReportsStartThenEndWithItsPath() throws Exception {
        WallpaperLayoutManager manager = managerListening();
        File scene = tmp.newFolder("wp", "lwp");
        assertTrue(new File(scene, "lwp.xml").createNewFile());
        // The trailing separator is part of the string the end event must echo back exactly, so
        // dropping it makes the comparison fail.
        String path = scene.getPath() + File.separator;

        manager.setWallpaper((byte) 1, "preview.jpg", path);
        // Broadcasts are queued on the main looper; without this idle the receiver never runs and
        // the list stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("100:null", "101:" + path), events);
    }

    @Test
    public void folderWithoutSceneAndStaticPagesReportNothing() throws Exception {
        WallpaperLayoutManager manager = managerListening();
        File empty = tmp.newFolder("empty", "lwp");

        // The folder exists but has no lwp.xml, so with 1 no start or end is reported; with 0 the
        // path is not reported either.
        manager.setWallpaper((byte) 1, null, empty.getPath() + File.separator);
        manager.setWallpaper((byte) 0, null, empty.getPath() + File.separator);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
    }
}
