/*
 * Helpers for Robolectric tests. Server starts and stops the backend replacement around a test
 * class. reset clears a static field by reflection. installApp registers a fake launchable app in
 * the shadow package manager. waitFor pumps the main looper until a condition holds.
 */
package com.bp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.bp.stub.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: a fresh state for the app's singletons, installed test apps, waiting for
 * background work that posts to the main looper.
 */
public final class TestSupport {
    /**
     * Private so the class is never instantiated and its helpers are used only statically.
     */
    private TestSupport() {
    }

    /** The backend replacement on a free loopback port for one test class (a @ClassRule). */
    public static final class Server extends ExternalResource {
        private BackendServer server;

        @Override
        protected void before() throws Throwable {
            // Port 0 lets the server choose a free port, so repeated runs do not collide, and the
            // base URL must be read from the running server.
            server = BackendServer.start(0, new File("stubs/server/data"));
        }

        @Override
        protected void after() {
            server.stop();
        }

        public String baseUrl() {
            // Works only between before and after; an earlier call fails on the null server field.
            return server.baseUrl();
        }
    }

    /** Clears a static singleton field so the next getInstance builds it for this test's app. */
    public static void reset(Class<?> owner, String field) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones.
        // f.set(null, null) needs the field to be static.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Installs an app with one launcher activity in the shadow package manager. */
    public static ComponentName installApp(String pkg, String cls, String label) {
        ComponentName component = new ComponentName(pkg, cls);
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        // The label is also set on the activity and the ResolveInfo below, so whichever one the
        // app reads shows the same text.
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = appInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        // A solid 48×48 bitmap gives every installed app a visible, identical icon.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = pkg;
        activityInfo.name = cls;
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo = appInfo;
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = activityInfo;
        info.nonLocalizedLabel = label;
        // The resolve info is tied to a MAIN/LAUNCHER intent, so queryIntentActivities with that
        // intent now lists this app. Each call adds one more entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, info);
        return component;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds of wall-clock time, not looper time. A condition that throws
        // ends the wait with its own exception.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Runs what background threads have posted to the main looper, then sleeps 10 ms so
            // they can keep working.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
