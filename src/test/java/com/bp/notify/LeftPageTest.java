/*
 * Drives the launcher's home screen against a local server, a class rule whose base URL setUp
 * writes into the RequestCall prefs, after resetting Glide, the file provider's roots and the app
 * singletons and installing two apps. start() launches whichever activity the manifest registers
 * for MAIN/HOME and runs the main looper until both notify fragments show the server's data. Each
 * test then clicks views, reads the Intent each click starts and checks the fragments' text and
 * lists. The weather city follows the default time zone, so switching zones tells a fresh load
 * from a kept one, and reflection backdates the fragments' private load times to pass the hour.
 */
package com.bp.notify;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.TestSupport;
import com.bp.activity.ActMainActivity;
import com.bp.core.store.AppDataStore;
import com.bp.data.DataLoader;
import com.bp.data.net.base.RequestCall;
import com.bp.emoji.EmojiActivity;
import com.bp.emoji.EmojiDetailActivity;
import com.bp.j.prefs.AppListManager;
import com.bp.launcher.activity.AppListActivity;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.activity.IconsActivity;
import com.bp.launcher.activity.SearchActivity;
import com.bp.launcher.activity.StaticWallpaperActivity;
import com.bp.launcher.activity.ThemeListActivity;
import com.bp.launcher.activity.WallpaperDetailActivity;
import com.bp.launcher.fragment.NotifyFragment;
import com.bp.launcher.fragment.NotifyFragmentNew;
import com.bp.launcher.model.weather.Weather;
import com.bp.model.IconModel;
import com.bp.model.StickerPack;
import com.bp.model.WallpaperModel;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import live.wallpaper.neon.animal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home's left page (HomeActivity through HomeHelper) with both notify fragments against the
 * backend replacement, and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftPageTest {
    /**
     * One hour in milliseconds, the age past which the last-load times are set to force a reload.
     */
    private static final long HOUR = 3600000L;
    /**
     * One server for the whole class; each test points the app at it through baseUrl() in setUp.
     */
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured as each test instance is built, before the test changes the zone, so tearDown can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<? extends HomeActivity> controller;
    private HomeActivity home;
    /**
     * left is the HomeHelper's clean fragment on page 0, right its theme fragment on page 1.
     */
    private NotifyFragmentNew left;
    private NotifyFragment right;

    @Before
    public void setUp() throws Exception {
        app.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        // commit() writes synchronously, so the server's URL is stored before any request of the
        // activity reads it.
        app.getSharedPreferences(RequestCall.PREFS, 0).edit().putString(RequestCall.KEY_BASE_URL, server.baseUrl()).commit();
        // Every test starts in London; start() waits for that city before returning.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        // Glide's singleton and the file provider's roots keep an earlier test's cache folder.
        Glide.tearDown();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Dropped before start() calls ensureInitialized, so both singletons are built for this
        // test's application and its installed apps.
        TestSupport.reset(AppListManager.class, "sInstance");
        TestSupport.reset(AppDataStore.class, "sInstance");
        BpApplication.quickAppStore = null;
        // Two installed apps: the quick-slot test binds Chat by preference and picks Zed from the
        // list.
        TestSupport.installApp("com.example.chat", "com.example.chat.Main", "Chat");
        TestSupport.installApp("com.example.zed", "com.example.zed.Main", "Zed");
    }

    /** Destroyed after each test, so a late answer of its requests reaches no later test. */
    @After
    public void tearDown() {
        // Null when a test failed before start() built the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper (frames drawn, as a window does) until done holds, by a real-time deadline. */
    private void idleUntil(Callable<Boolean> done) throws Exception {
        // A 30-second wall-clock limit; the check fails with "not in time" on the first pass after
        // it runs out.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("not in time", System.currentTimeMillis() < end);
            // Each pass moves the main looper's clock 20 ms, fires the tree's draw listeners and
            // sleeps 5 ms of real time, so background threads such as network calls, which the
            // looper's clock does not drive, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            Thread.sleep(5);
        }
    }

    private void settle() throws Exception {
        // Keeps the looper running for 600 ms of real time, for waits with no condition to poll,
        // such as checking that a reload does not happen.
        long end = System.currentTimeMillis() + 600;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The home as the manifest names it, moved to its left page once both fragments show the server's data. */
    private void start() throws Exception {
        BpApplication.ensureInitialized();
        // The home class is looked up from the MAIN/HOME intent, so the test follows the manifest;
        // get(0) throws if nothing matches and asSubclass throws if the match is not a
        // HomeActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(HomeActivity.class), intent).setup();
        home = controller.get();
        // The pager creates the theme fragment's view late, so neither fragment is read before it
        // exists.
        idleUntil(() -> home.getHomeHelper().getThemeFragment() != null && home.getHomeHelper().getThemeFragment().getView() != null);
        left = home.getHomeHelper().getCleanFragment();
        right = home.getHomeHelper().getThemeFragment();
        home.getViewPager().setCurrentItem(0, false);
        // Ready when the left wallpaper list shows 4 rows and the right page shows London, meaning
        // both fragments have the server's answers; settle then lets trailing posts finish.
        idleUntil(() -> titles(left, R.id.rv_wallpaper).size() == 4 && "London".equals(text(right, R.id.tv_city)));
        settle();
    }

    private void reshow() throws Exception {
        // Showing page 1 and then page 0 again shows both fragments anew, which runs their on-show
        // reload checks.
        home.getViewPager().setCurrentItem(1, false);
        home.getViewPager().setCurrentItem(0, false);
        settle();
    }

    private static <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /**
     * Reads only laid-out children, so it lists rows on screen, not adapter items; a row without
     * tv_notify_title makes it throw.
     */
    private static List<String> titles(Fragment f, int id) {
        RecyclerView list = view(f, id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_notify_title)).getText().toString());
        }
        return titles;
    }

    private static View item(Fragment f, int id, int position) {
        return ((RecyclerView) view(f, id)).getChildAt(position);
    }

    /** The screen a click starts (for a result or not). */
    private Intent opened(View clicked) {
        // The loop condition itself pops each queued start, so the intent returned below is the
        // click's own and not one from an earlier click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        clicked.performClick();
        // Runs work the click posted, so a start made from a posted callback is recorded too; the
        // result is null if nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static int count(Fragment f, int id) {
        // Counts adapter items, including rows not laid out, unlike titles.
        return ((RecyclerView) view(f, id)).getAdapter().getItemCount();
    }

    private static void assertScreen(Class<?> cls, Intent intent) {
        // Only the target class name is compared, not the package.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void leftPageShowsWeatherAndTheServersContentAndOpensItsScreens() throws Exception {
        start();
        // Temperature and city come from the server's London answer.
        assertEquals("14", text(left, R.id.tv_today_temp));
        assertEquals("London", text(left, R.id.tv_city));
        assertEquals(4, count(left, R.id.rv_forecast));
        assertEquals(Arrays.asList("Neon Cats", "Neon Dogs", "Neon Birds"), titles(left, R.id.rv_emoji));
        assertEquals(Arrays.asList("Glow Rings", "Pixel Tiles", "Soft Neon"), titles(left, R.id.rv_icons));
        assertEquals(2, count(left, R.id.rv_apps));

        assertScreen(SearchActivity.class, opened(view(left, R.id.rl_search)));
        // Row 1 is Neon Dogs; its whole pack is passed as a parcelable, so the detail screen gets
        // its two stickers.
        Intent sticker = opened(item(left, R.id.rv_emoji, 1));
        assertScreen(EmojiDetailActivity.class, sticker);
        assertEquals(2, ((StickerPack) sticker.getParcelableExtra("param_name")).stickers.size());
        Intent icon = opened(item(left, R.id.rv_icons, 0));
        assertEquals("glow", ((IconModel) icon.getParcelableExtra("iconModel")).getSeriesName());
        // Row 2 is Neon Owl, whose package name reaches the wallpaper screen under param_name.
        Intent wallpaper = opened(item(left, R.id.rv_wallpaper, 2));
        assertScreen(ActMainActivity.class, wallpaper);
        assertEquals("live.wallpaper.neon.owl", wallpaper.getStringExtra("param_name"));
        assertScreen(EmojiActivity.class, opened(view(left, R.id.iv_emoji_more)));
        assertScreen(ThemeListActivity.class, opened(view(left, R.id.iv_icon_more)));
        // The more-wallpapers screen is checked only by its fromLauncher flag.
        assertTrue(opened(view(left, R.id.iv_wallpaper_more)).getBooleanExtra("fromLauncher", false));
    }

    @Test
    public void themePageShowsWeatherTheServersWallpaperRowAndTheIconEntry() throws Exception {
        start();
        assertEquals("14", text(right, R.id.tv_today_temp));
        assertEquals(4, count(right, R.id.rv_forecast));
        // The row shows the server's 5 wallpapers (not its 2 apps); a tap opens the one it shows.
        RecyclerView row = view(right, R.id.wallpaper_rv);
        // getChildCount counts laid-out rows, so all five wallpapers must fit the row.
        assertEquals(5, row.getChildCount());
        // Row 0 opens the live wallpaper screen and row 3 the static one; both receive the tapped
        // model under wallpapermodel.
        Intent wallpaper = opened(row.getChildAt(0).findViewById(R.id.item_imageview));
        assertScreen(WallpaperDetailActivity.class, wallpaper);
        assertEquals("live.wallpaper.neon.cat", ((WallpaperModel) wallpaper.getParcelableExtra("wallpapermodel")).pkgName);
        wallpaper = opened(row.getChildAt(3).findViewById(R.id.item_imageview));
        assertScreen(StaticWallpaperActivity.class, wallpaper);
        assertEquals("static.wallpaper.neon.fox", ((WallpaperModel) wallpaper.getParcelableExtra("wallpapermodel")).pkgName);
        Intent icon = opened(view(right, R.id.ivIcon));
        assertScreen(IconsActivity.class, icon);
        // The icon entry and the More button open their screens with index 2 and index 1.
        assertEquals(2, icon.getIntExtra("index", 0));
        assertEquals("glow", ((IconModel) icon.getParcelableExtra("iconModel")).getSeriesName());
        Intent more = opened(view(right, R.id.wallpaper_rl_more));
        assertScreen(ThemeListActivity.class, more);
        assertEquals(1, more.getIntExtra("index", 0));
        assertEquals(View.GONE, view(right, R.id.frame_ad_container).getVisibility());

        // A weather answer with forecasts alone shows them and keeps the city and temperature.
        Method show = NotifyFragment.class.getDeclaredMethod("showWeather", Weather.class);
        // showWeather is private, so it is reached by reflection; the JSON carries forecasts only,
        // with no city or temperature fields.
        show.setAccessible(true);
        show.invoke(right, new Gson().fromJson("{\"forecasts\":[{\"day\":\"Mon\",\"code\":30}]}", Weather.class));
        // The single forecast replaces the four shown before.
        assertEquals(1, count(right, R.id.rv_forecast));
        assertEquals("14", text(right, R.id.tv_today_temp));
        assertEquals("London", text(right, R.id.tv_city));
    }

    private static void set(Object owner, String name, long value) throws Exception {
        // getDeclaredField searches only the object's own class, so the field must be declared on
        // the fragment's class itself, not on a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setLong(owner, value);
    }

    /** Counts the refills of a list's adapter. */
    private static int[] refills(Fragment f, int id) {
        // A one-slot array, because the anonymous observer can capture only effectively final
        // locals; only onChanged, a full refill, is counted, not range notifications.
        final int[] count = {0};
        ((RecyclerView) view(f, id)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0]++;
            }
        });
        return count;
    }

    @Test
    public void showsWithinAnHourRequestNothingAndTheUpdateButtonForcesTheWeather() throws Exception {
        start();
        int[] icons = refills(left, R.id.rv_icons);
        int[] row = refills(right, R.id.wallpaper_rv);
        // Switched right after the first load: a show within the hour must not ask the server
        // again, so the city stays London and neither list refills.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        reshow();
        assertEquals("London", text(left, R.id.tv_city));
        assertEquals("London", text(right, R.id.tv_city));
        assertEquals(0, icons[0] + row[0]);

        // Forced: Tokyo, whose forecast has two days.
        for (Fragment f : new Fragment[]{left, right}) {
            // The update button ignores the hour: the time label reads the updating text at once
            // and the city turns to Tokyo once the answer lands.
            view(f, R.id.weather_update_ui).performClick();
            assertEquals(app.getString(R.string.updating), text(f, R.id.tv_update_time));
            idleUntil(() -> "Tokyo".equals(text(f, R.id.tv_city)));
            assertEquals(2, count(f, R.id.rv_forecast));
        }

        // An hour later both load again.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        // An hour and a second back (3,601,000 ms), so the elapsed time is past the hour even
        // under a strict comparison; it backdates the left's weather and notify loads and the
        // right's location and wallpaper loads.
        long hourAgo = System.currentTimeMillis() - HOUR - 1000;
        set(left, "lastWeatherLoad", hourAgo);
        set(left, "lastNotifyLoad", hourAgo);
        set(right, "lastLocationTime", hourAgo);
        set(right, "lastWallpaperTime", hourAgo);
        reshow();
        idleUntil(() -> "Paris".equals(text(left, R.id.tv_city)) && "Paris".equals(text(right, R.id.tv_city)));
        // Both lists refill, showing that the content reloaded along with the weather.
        idleUntil(() -> icons[0] > 0 && row[0] > 0);
        // Paris brings the forecast back to four days.
        assertEquals(4, count(left, R.id.rv_forecast));
    }

    @Test
    public void offlineShowsTheErrorAndClearsTheLoadersSoTheSavedListsComeBackOnline() throws Exception {
        start();
        int[] icons = refills(left, R.id.rv_icons);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The app sees a null active network as offline; the old value is kept to restore it
        // later.
        shadowOf(cm).setActiveNetworkInfo(null);
        reshow();
        TextView error = view(left, R.id.tv_home_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.network_unavailable), error.getText().toString());
        // Offline, the icon list is not refilled.
        assertEquals(0, icons[0]);

        // Back online and still within the hour, the icon list refills anyway, because the offline
        // show cleared the loaders.
        shadowOf(cm).setActiveNetworkInfo(network);
        reshow();
        assertEquals(View.GONE, error.getVisibility());
        idleUntil(() -> icons[0] > 0);
    }

    @Test
    public void fourArePickedAtRandomFromWallpaperTypesOneAndThreeOrTheFirstFourAtTheRetryCap() throws Exception {
        start();
        // The server's list holds three of types 1 and 3, so the cap takes the first four (type 2 left out).
        assertEquals(Arrays.asList("Neon Cat", "Neon Wolf", "Neon Owl", "Neon Fox"), titles(left, R.id.rv_wallpaper));

        // Six icons, i0 to i5, so a pick of four must be drawn from them.
        StringBuilder json = new StringBuilder("{\"icon\":[");
        for (int i = 0; i < 6; i++) {
            json.append(i == 0 ? "" : ",").append("{\"title\":\"i").append(i).append("\"}");
        }
        json.append("],\"wallpaper\":[");
        // Titles w0 to w6 take these types; types 1 and 3 are w0, w2, w4 and w5, exactly four.
        int[] types = {1, 0, 3, 2, 1, 3, 0};
        for (int i = 0; i < types.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"title\":\"w").append(i).append("\",\"wallpaperType\":").append(types[i]).append("}");
        }
        // The next show of the left page reads this saved JSON.
        DataLoader.save(json.append("]}").toString());
        reshow();
        idleUntil(() -> titles(left, R.id.rv_icons).size() == 4 && titles(left, R.id.rv_wallpaper).contains("w0"));
        HashSet<String> icons = new HashSet<>(titles(left, R.id.rv_icons));
        assertEquals(4, icons.size());
        // Which four icons appear is random, so only their count and membership are checked.
        assertTrue(Arrays.asList("i0", "i1", "i2", "i3", "i4", "i5").containsAll(icons));
        // With exactly four wallpapers of types 1 and 3, the random pick has only one possible
        // result.
        assertEquals(new HashSet<>(Arrays.asList("w0", "w2", "w4", "w5")), new HashSet<>(titles(left, R.id.rv_wallpaper)));
    }

    private static boolean showsApp(View slot) {
        ImageView icon = slot.findViewById(R.id.iv_quick_icon);
        // An empty slot shows the quick_app_add drawable; any other drawable, such as an app's
        // icon, counts as filled.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.quick_app_add;
    }

    @Test
    public void quickSlotsBindTheStoreByIndexAndAPickShowsInItsSlot() throws Exception {
        // Keys are slot indexes: 3 holds Chat and 9 holds Zed, and with six slots index 9 has no
        // slot.
        app.getSharedPreferences("quick_apps", 0).edit().putString("3", "com.example.chat").putString("9", "com.example.zed").commit();
        start();
        RecyclerView slots = view(left, R.id.rv_app_quick);
        assertEquals(6, count(left, R.id.rv_app_quick));
        // Empty slot 1 gets both a long click and a click, yet only one picker starts, as the
        // assertNull below checks.
        slots.getChildAt(1).performLongClick();
        slots.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9847, started.requestCode);
        Intent pick = started.intent;
        assertScreen(AppListActivity.class, pick);
        // The picker learns the slot it fills from param_name.
        assertEquals(1, pick.getIntExtra("param_name", -1));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        ActivityController<AppListActivity> listController = Robolectric.buildActivity(AppListActivity.class, pick).setup();
        Activity list = listController.get();
        RecyclerView apps = list.findViewById(R.id.rv_app_list);
        // The picker's app list fills in the background.
        TestSupport.waitFor(() -> apps.getAdapter().getItemCount() == 2);
        // The order of the two apps is not assumed, so the row labelled Zed is found by its text.
        apps.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            if ("Zed".contentEquals(((TextView) apps.getChildAt(i).findViewById(R.id.tv_app_label)).getText())) {
                apps.getChildAt(i).performClick();
            }
        }
        listController.pause().stop().destroy();
        // Robolectric does not pass results between activities it built, so the picker's code and
        // intent are delivered to the home by hand.
        shadowOf(home).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
        for (int i = 0; i < 6; i++) {
            // Slot 1 shows the just-picked Zed and slot 3 shows Chat from the prefs; the rest,
            // with index 9 beyond the last slot, show the add icon.
            assertEquals("slot " + i, i == 1 || i == 3, showsApp(slots.getChildAt(i)));
        }
        assertEquals("com.example.zed", opened(slots.getChildAt(1)).getComponent().getPackageName());
        // A long click on a filled slot opens the picker again for that slot.
        slots.getChildAt(3).performLongClick();
        assertEquals(3, shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("param_name", -1));
    }

    @Test
    public void boostPercentAndJunkSizeShowTheCleanersResults() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1.5 GiB (3<<29) available: 1.5/4 is 37.5%, shown as 37 with the fraction
        // dropped.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf(am).setMemoryInfo(memory);
        start();
        assertEquals("37", text(left, R.id.tv_boost_progress));
        // 2 GiB of 4 gives 50 once the boost click reads memory again.
        memory.availMem = 2L << 30;
        shadowOf(am).setMemoryInfo(memory);
        view(left, R.id.rl_boost_clean).performClick();
        idleUntil(() -> "50".equals(text(left, R.id.tv_boost_progress)));
        assertEquals(app.getString(R.string.optimal_now), ShadowToast.getTextOfLatestToast());

        view(left, R.id.rl_junk_clean).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9858, started.requestCode);
        Intent junk = started.intent;
        // The junk screen starts for a result and is flagged as opened from the left page.
        assertTrue(junk.getBooleanExtra("fromleft", false));
        // 1536 bytes / 1024 = 1.5, shown as KB.
        shadowOf(home).receiveResult(junk, Activity.RESULT_OK, new Intent().putExtra("cleansize", 1536L));
        assertEquals("1.5 KB", text(left, R.id.tv_junk_progress) + " " + text(left, R.id.tv_junk_unit));
        // A zero size shows as 0 B and is followed by the already-clean toast.
        shadowOf(home).receiveResult(junk, Activity.RESULT_OK, new Intent().putExtra("cleansize", 0L));
        assertEquals("0 B", text(left, R.id.tv_junk_progress) + " " + text(left, R.id.tv_junk_unit));
        assertEquals(app.getString(R.string.junk_clean_already), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiScreenSharesToFacebookByItsIdAndOtherAppsThroughTheChooser() throws Exception {
        // Added to the two apps from setUp, so the share list has apps to offer.
        TestSupport.installApp("com.facebook.katana", "com.facebook.katana.Main", "Facebook");
        TestSupport.installApp("com.instagram.android", "com.instagram.android.Main", "Instagram");
        start();
        // The emoji screen is built from the exact intent the more button starts.
        Activity emoji = Robolectric.buildActivity(EmojiActivity.class, opened(view(left, R.id.iv_emoji_more))).setup().get();
        RecyclerView grid = emoji.findViewById(R.id.rv_emoji_grid);
        assertEquals(7, grid.getAdapter().getItemCount());
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView targets = popup.getContentView().findViewById(R.id.rv_share);
        // The popup's list is laid out by hand, so its rows exist before they are read.
        targets.layout(0, 0, 1080, 300);
        assertEquals(3, targets.getAdapter().getItemCount());
        assertEquals("More", ((TextView) targets.getChildAt(2).findViewById(R.id.tv_share_label)).getText().toString());
        // Taps do nothing until the image is downloaded.
        TestSupport.waitFor(() -> {
            targets.getChildAt(0).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertEquals("com.facebook.katana", shadowOf(app).getNextStartedActivity().getPackage());
        // Unlike Facebook, which is sent to by package, the second target goes out through a
        // chooser.
        targets.getChildAt(1).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }
}
