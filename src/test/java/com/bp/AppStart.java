/*
 * Boots one app screen inside Robolectric against an in-process backend and records what it shows.
 * start points the app at the backend through its saved base-URL preference, picks the activity to
 * launch and supplies the extra that detail screens need. It then runs the activity, calling idle
 * between steps so network answers and posted work are processed. The visible view tree is
 * printed, and the same decor view is measured, laid out and drawn into a PNG named after the
 * activity class.
 */
package com.bp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bp.data.net.base.RequestCall;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.activity.IconsActivity;
import com.bp.launcher.activity.WallPaperCategoryActivity;
import com.bp.launcher.activity.WallpaperDetailActivity;
import com.bp.model.IconModel;
import com.bp.model.WallpaperModel;
import com.bp.model.WallpaperType;
import com.bp.stub.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/**
 * The program's start under Robolectric, the app's host here (not a test case; it asserts
 * nothing). Run: mvn -q test -Dtest=AppStart [-Dactivity=launcher|home|fully.qualified.Class] [-Dpage=N]
 * It gives the application its native-library dir, starts the activity the manifest names for the
 * MAIN/LAUNCHER (or HOME) intent, idles a few seconds of app time, prints the visible view tree
 * and writes target/screen.png. For the home it first installs a few apps, and -Dpage moves its
 * outer pager (0 is the left page).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before any activity starts, so code that reads nativeLibraryDir during startup gets
        // target/native.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                new File("target/native").getAbsolutePath();
        // The backend replacement runs in-process; the app's base-URL setting points at it.
        BackendServer server = BackendServer.start(0, new File("stubs/server/data"));
        // commit writes synchronously, unlike apply, so the base URL is stored before the
        // activity's first request. Port 0 lets the server choose a free port, which is why the
        // URL is read back from the server.
        RuntimeEnvironment.getApplication().getSharedPreferences(RequestCall.PREFS, 0).edit()
                .putString(RequestCall.KEY_BASE_URL, server.baseUrl()).commit();
        // Defaults to "launcher". The other accepted values are "home" and a fully qualified
        // activity class name.
        String which = System.getProperty("activity", "launcher");
        // setPackage limits the lookup below to this app's own activities, so the installed test
        // apps never match.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> activityClass;
        if ("home".equals(which)) {
            // Installed before the lookup so the home screen has apps to list. Each app gets the
            // package com.example.<lowercase name> and the activity <package>.Main.
            for (String app : new String[]{"Mail", "Maps", "Camera", "Clock", "Phone", "Chat", "Notes", "Photos"}) {
                String pkg = "com.example." + app.toLowerCase();
                TestSupport.installApp(pkg, pkg + ".Main", app);
            }
        }
        if ("launcher".equals(which) || "home".equals(which)) {
            // The same intent is used for the lookup and the launch, so the activity receives the
            // category it was chosen by.
            intent.addCategory("home".equals(which) ? Intent.CATEGORY_HOME : Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (infos.isEmpty()) {
                System.out.println("The manifest names no activity for " + which);
                return;
            }
            // When the manifest lists several matches, the first one wins.
            activityClass = Class.forName(infos.get(0).activityInfo.name).asSubclass(Activity.class);
        } else {
            // Class.forName throws if the name does not exist, and asSubclass throws
            // ClassCastException if the class is not an Activity.
            activityClass = Class.forName(which).asSubclass(Activity.class);
        }
        // These screens read their model from the intent, so the model is fetched from the same
        // server the app uses. Other activities start without extras.
        if (activityClass == WallpaperDetailActivity.class) {
            intent.putExtra("wallpapermodel", firstLiveWallpaper(server));
        } else if (activityClass == WallPaperCategoryActivity.class) {
            intent.putExtra("param_name", first(server, "api/categories", WallpaperType[].class));
        } else if (activityClass == IconsActivity.class) {
            intent.putExtra("iconModel", first(server, "api/icons", IconModel[].class));
        }
        // setup runs create, start, postCreate, resume and visible, so the screen is fully up
        // before idling.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle(activity);
        // The page is applied only for HomeActivity. Passing false moves the pager without
        // animation, and a second idle lets the new page load.
        if (System.getProperty("page") != null && activity instanceof HomeActivity) {
            ((HomeActivity) activity).getViewPager().setCurrentItem(Integer.parseInt(System.getProperty("page")), false);
            idle(activity);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activityClass.getName());
        print(root, "");
        // A fixed, exact 720×1280 measure and layout give the screenshot a known size, whatever
        // the emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name carries the simple class name, for example target/screen-HomeActivity.png, so
        // runs for different screens keep separate images.
        File png = new File("target/screen-" + activityClass.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Runs five seconds of app time, with real time for the server's answers, and a frame every
     * 100 ms (the draw listeners the host's frames call).
     */
    private static void idle(Activity activity) throws InterruptedException {
        // 50 passes of 100 ms of looper time make five seconds. The 20 ms real sleep per pass, one
        // second in all, gives server threads time to answer before the next pass runs their
        // callbacks.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // OnDrawListeners fire once per pass, so code that waits for a draw runs up to 50
            // times.
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            Thread.sleep(20);
        }
    }

    /** The first wallpaper of type 1 (a live scene) the server lists, as the detail screen's extra. */
    private static WallpaperModel firstLiveWallpaper(BackendServer server) throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.baseUrl() + "api/wallpapers?type=1").openStream(), "UTF-8")) {
            // The server wraps each list as a JSON string in the result field, so the text is
            // parsed twice: once for the envelope and once for the array.
            String list = JsonParser.parseReader(in).getAsJsonObject().get("result").getAsString();
            for (WallpaperModel model : new Gson().fromJson(list, WallpaperModel[].class)) {
                // Each model is checked again for type 1. If none matches, null is returned and
                // the detail screen starts with a null extra.
                if (model.wallpaperType == 1) {
                    return model;
                }
            }
        }
        return null;
    }

    /** The first entry of one of the server's lists, as a screen's extra. */
    private static <T> T first(BackendServer server, String path, Class<T[]> type) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + path).openStream(), "UTF-8")) {
            // Index 0 is taken without a check, so an empty list throws
            // ArrayIndexOutOfBoundsException and the run stops.
            return new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("result").getAsString(), type)[0];
        }
    }

    private static void print(View view, String indent) {
        // Hidden subtrees are skipped entirely, so the output shows only visible views, although
        // views clipped off-screen still print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that did not come from resources, such as
            // generated ones, and the raw number is printed instead.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                id = " #" + view.getId();
            }
        }
        // Buttons and EditTexts are TextViews too, so their text is printed as well.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces, so the printed tree shows the nesting.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
