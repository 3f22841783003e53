/*
 * Starts each cleaner activity with "fromleft" true and waits until it finishes itself. Each must
 * finish with RESULT_OK and return the bytes freed as the long extra "cleansize"; the -1 default
 * exposes a missing extra. Junk clean is seeded with cache files and boost with a process list in
 * the ActivityManager shadow, while formatSize is called directly.
 */
package com.bp.notify;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bp.TestSupport;
import com.bp.clean.boostclean.BoostCleanActivity;
import com.bp.clean.junkclean.JunkCleanActivity;
import com.bp.clean.utils.CleanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The cleaners do their clean and return the bytes freed as "cleansize" with RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class CleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowActivity runFromLeft(Class<? extends Activity> cls) throws Exception {
        final Activity activity = Robolectric.buildActivity(cls,
                new Intent(app, cls).putExtra("fromleft", true)).setup().get();
        // The activity closes itself when its clean is done, so finishing is the completion
        // signal.
        TestSupport.waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow;
    }

    @Test
    public void junkCleanDeletesCacheFilesAndReturnsTheirSize() throws Exception {
        File nested = new File(app.getCacheDir(), "images");
        nested.mkdirs();
        File a = new File(nested, "a.png");
        File b = new File(app.getCacheDir(), "b.tmp");
        try (FileOutputStream out = new FileOutputStream(a)) {
            out.write(new byte[1000]);
        }
        try (FileOutputStream out = new FileOutputStream(b)) {
            out.write(new byte[24]);
        }
        ShadowActivity result = runFromLeft(JunkCleanActivity.class);
        // The two seeded files hold 1000 and 24 bytes, so 1024 must be reported.
        assertEquals(1024, result.getResultIntent().getLongExtra("cleansize", -1));
        // Files and the now-empty subfolder go, but the cache directory itself is kept.
        assertFalse(a.exists() || b.exists() || nested.exists());
        assertEquals(true, app.getCacheDir().exists());
    }

    @Test
    public void boostStopsOtherAppsButNotItself() throws Exception {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One other app and this app itself are running, so a boost that skipped nothing would
        // also stop this package.
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 42,
                        new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 7,
                        new String[]{app.getPackageName()})));
        ShadowActivity result = runFromLeft(BoostCleanActivity.class);
        // The shadow keeps the last package passed to killBackgroundProcesses, so this package
        // must not have been passed after the other app.
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        // The shadow's free memory does not change, so nothing counts as freed.
        assertEquals(0, result.getResultIntent().getLongExtra("cleansize", -1));
    }

    @Test
    public void formatSizeSplitsNumberAndUnit() {
        assertArrayEquals(new String[]{"0", "B"}, CleanUtils.formatSize(0));
        // 1023 stays in bytes, just below the 1024 step to KB.
        assertArrayEquals(new String[]{"1023", "B"}, CleanUtils.formatSize(1023));
        // 1536 / 1024 = 1.5, shown with one decimal.
        assertArrayEquals(new String[]{"1.5", "KB"}, CleanUtils.formatSize(1536));
        // 1 << 20 = 1048576 bytes, exactly 1 MB, shown as "1.0".
        assertArrayEquals(new String[]{"1.0", "MB"}, CleanUtils.formatSize(1 << 20));
        // 5L << 29 = 2684354560 bytes = 2.5 × 2^30; the long shift is needed because the value
        // exceeds int range.
        assertArrayEquals(new String[]{"2.5", "GB"}, CleanUtils.formatSize(5L << 29));
    }
}
