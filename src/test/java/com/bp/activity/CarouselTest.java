/*
 * Drives the wallpaper carousel's launcher activity under Robolectric against a local test server,
 * then checks what each screen shows or starts. Before each test, setUp writes the server's base
 * URL into the request preferences, points the storage roots at a fresh temporary folder and
 * resets the shared singletons, so saved lists and unpacked scenes never carry over between tests.
 * Every test starts the activity through start(), which resolves the launcher class from the
 * manifest query, records the controller for teardown and spins the main looper until the page
 * list holds the expected count. Helpers such as idleUntil, shown and popup let each test wait for
 * asynchronous UI state and then read it.
 */
package com.bp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.launcher.activity.HomeActivity;
import com.bp.TestSupport;
import com.bp.data.net.base.RequestCall;
import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.PathUtils;
import com.bp.loader.WallpaperLoader;
import com.bp.launcher.activity.StaticWallpaperActivity;
import com.bp.model.WallpaperModel;
import com.bp.module.feedback.FeedBackActivity;
import com.bp.module.themestore.MoreAppActivity;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.service.LiveWallpaperService;
import com.bp.util.LauncherUtils;
import com.bp.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import live.wallpaper.neon.animal.R;
import standin.billing.BillingService;

/**
 * The wallpaper carousel and the screens it opens, each started from the
 * manifest's launcher intent against the backend replacement, with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000), used to place the pop-mark dismiss time 71 or 73
     * hours back.
     */
    private static final long HOUR = 3600000L;
    /** The server's wallpapers for the app's type (its own package left out). */
    private static final int PAGES = 5;
    /**
     * One server serves the whole class, and paths such as files/lwp/... are appended to baseUrl()
     * with no separator of their own.
     */
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();
    /**
     * A new folder is created for each test and deleted after it, and setUp points the app's root
     * and theme directories into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The base URL is written before any activity starts, so every request of the code under
        // test goes to the local server; commit() writes it synchronously.
        app.getSharedPreferences(RequestCall.PREFS, 0).edit().putString(RequestCall.KEY_BASE_URL, server.baseUrl()).commit();
        // rootPath and themeRootDir are static, so each test must set them again or it would keep
        // the previous test's deleted folder; themeRootDir is always rootPath plus /wallpapers.
        BpApplication.rootPath = tmp.getRoot().getPath();
        BpApplication.themeRootDir = BpApplication.rootPath + "/wallpapers";
        // Resets the helper's static instance field so that this test does not reuse the helper
        // left by the previous test.
        TestSupport.reset(SettingsDatabaseHelper.class, "instance");
        // A late answer of an earlier test's request stays with that test's loader.
        TestSupport.reset(WallpaperLoader.class, "instance");
    }

    /** Destroyed after each test, so a late answer of its requests reaches no later test. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void unpaid() {
        for (ActivityController<?> controller : started) {
            // Runs pause, stop and destroy in lifecycle order on every controller that start() or
            // a test recorded; each of them had reached resumed through setup().
            controller.pause().stop().destroy();
        }
        // The purchase flag is process-wide, so a test that sets it would otherwise leave every
        // page unlocked for the tests after it.
        BillingService.setPurchasedForTest(false);
    }

    /** Runs the main looper, its clock moving on, until done holds. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // The looper clock is simulated, so only this real-time deadline of 60 s can end a
        // condition that never holds, which the assertion below then reports.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("not in time", System.currentTimeMillis() < end);
            // Each pass advances the paused main looper by 20 ms of simulated time and runs the
            // posts and delayed messages that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The short real sleep lets background threads (network, unzip) make progress between
            // checks, because idleFor does not wait for them.
            Thread.sleep(5);
        }
    }

    private static void idle(long ms) {
        // Advances simulated time with no condition to check; the tests use it when they wait for
        // something not to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The launcher activity as the manifest names it, started with extras, once all its pages show. */
    private ActMainActivity start(Intent extras, final int pages) throws Exception {
        // The launcher intent is limited to the app's own package, so the class started is
        // whatever the manifest declares for it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first resolved launcher entry and throws if the query returns none.
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        if (extras != null) {
            // The extras are merged only after the query, so they never affect which activity
            // resolves.
            intent.putExtras(extras);
        }
        // asSubclass fails here at once if the manifest's launcher class is not an
        // ActMainActivity; setup() takes it through create, start, resume and visible.
        ActivityController<? extends ActMainActivity> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(ActMainActivity.class), intent).setup();
        started.add(controller);
        final ActMainActivity a = controller.get();
        // Waits until the banner list has an adapter with exactly pages items. A count that never
        // matches fails at the 60 s deadline.
        idleUntil(() -> pages(a).getAdapter() != null && pages(a).getAdapter().getItemCount() == pages);
        return a;
    }

    private static RecyclerView pages(Activity a) {
        return a.findViewById(R.id.rv_banner);
    }

    private static boolean shown(Activity a, int id) {
        // The id must exist in the current layout, since a null view would throw here instead of
        // returning false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void idleUntilPreview(final ActMainActivity a) throws Exception {
        // The preview counts as ready once the surface frame is visible and the loading frame is
        // not.
        idleUntil(() -> shown(a, R.id.frame_surfaceview) && !shown(a, R.id.fl_loading));
    }

    /** The carousel's saved list (what an earlier start left). */
    private void saveList(String json) throws Exception {
        // Resolves to themeRootDir/local_data_json.txt, the same file the first test reads back
        // after a start.
        File saved = new File(BpApplication.rootPath, "wallpapers/local_data_json.txt");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private String wolf() {
        // A type-1 page whose zip is on the test server. Tests that save it expect PAGES + 1
        // pages, since the server's five are listed after it.
        return "{\"pkgName\":\"wolf\",\"wallpaperType\":1,\"resPath\":\"" + server.baseUrl() + "files/lwp/neon_wolf.zip\"}";
    }

    private static Object field(Object owner, String name) throws Exception {
        // The field is looked up on ActMainActivity itself, so its private fields can be read even
        // though owner is the manifest's subclass.
        Field f = ActMainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static View popup() {
        // The shadow keeps the most recent popup even after it is dismissed, so isShowing decides;
        // null means that no popup is up.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    private WallpaperModel staticFox() {
        WallpaperModel fox = new WallpaperModel();
        fox.pkgName = "static.wallpaper.neon.fox";
        // Only a guide image URL is set, with width and height as query parameters;
        // PathUtils.getLocalPath of it is later expected as the saved wallpaper path.
        fox.guidePath = server.baseUrl() + "files/img/neon_fox_full.png?w=72&h=128";
        return fox;
    }

    @Test
    public void startListsTheServersWallpapersAndSavesThem() throws Exception {
        ActMainActivity a = start(null, PAGES);
        assertEquals(0, a.currentIndex);
        // The saved file lists cat before fox, in the order the server gave, and includes the city
        // entry.
        String saved = new String(Files.readAllBytes(new File(BpApplication.rootPath, "wallpapers/local_data_json.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.indexOf("neon.cat") < saved.indexOf("neon.fox") && saved.contains("neon.city"));

        // Next start: the saved list first, the server adds nothing it already holds.
        ActMainActivity again = start(null, PAGES);
        // This gives about 1 s of simulated time (50 × 20 ms) plus real sleeps for a late server
        // batch to land; the count must still be PAGES, so nothing already held was added twice.
        for (int i = 0; i < 50; i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertEquals(PAGES, pages(again).getAdapter().getItemCount());
    }

    @Test
    public void restoresTheLastPageWithinTenMinutesAndPushOrParamPagesWin() throws Exception {
        // The saved list alone: requests answer 404, so no server batch lands on a later start.
        app.getSharedPreferences(RequestCall.PREFS, 0).edit().putString(RequestCall.KEY_BASE_URL, server.baseUrl() + "none/").commit();
        // Four pages a to d. Their guidePath values are never loaded in this test.
        saveList("[{\"pkgName\":\"a\",\"guidePath\":\"x\"},{\"pkgName\":\"b\",\"guidePath\":\"x\"},{\"pkgName\":\"c\",\"guidePath\":\"x\"},{\"pkgName\":\"d\",\"guidePath\":\"x\"}]");
        PrefsUtils.putString(app, "wallpaper_list_last_position", "b");
        // The last page is b and the destroy time is now, so the restore rule puts the carousel on
        // index 1.
        PrefsUtils.putLong(app, "wallpaper_list_destroy_time", System.currentTimeMillis());
        assertEquals(1, start(null, 4).currentIndex);

        // A push of type 103 naming page c takes precedence over the restored b, giving index 2.
        Intent push = new Intent().putExtra("push_type", 103).putExtra("push_data", "{\"pkgName\":\"c\"}");
        // The last position is written again before each start, so every case begins from b.
        PrefsUtils.putString(app, "wallpaper_list_last_position", "b");
        assertEquals(2, start(push, 4).currentIndex);
        PrefsUtils.putString(app, "wallpaper_list_last_position", "b");
        // param_name d added to the same push wins over both, giving index 3.
        assertEquals(3, start(push.putExtra("param_name", "d"), 4).currentIndex);

        PrefsUtils.putString(app, "wallpaper_list_last_position", "b");
        // A destroy time 11 minutes old (11 × 60000 ms) is past the ten-minute window, so b is
        // ignored and the carousel starts at 0.
        PrefsUtils.putLong(app, "wallpaper_list_destroy_time", System.currentTimeMillis() - 11 * 60000L);
        assertEquals(0, start(null, 4).currentIndex);
    }

    @Test
    public void selectedLivePagePreloadsThenShowsItsSceneAndLateResultsAreDropped() throws Exception {
        final ActMainActivity a = start(null, PAGES);
        idleUntilPreview(a);
        // The selected page 0 has been unpacked, with lwp/lwp.xml under its resource directory.
        assertTrue(new File(PathUtils.getResDir("neon_cat.zip"), "lwp/lwp.xml").isFile());
        // The next queued task (page 1) starts after the shown one; page 2 waits.
        idleUntil(() -> new File(PathUtils.getResDir("neon_wolf.zip"), "lwp/lwp.xml").isFile());
        idle(500);
        // Even after a further 500 ms, nothing has been unpacked into neon_owl under the theme
        // root.
        assertFalse(new File(BpApplication.themeRootDir, "neon_owl").exists());

        // Progress shows for the selected page only; a page left behind neither reports nor
        // completes onto it, nor does anything once the screen is finishing.
        WallpaperTaskListener selected = listener(a, 0);
        // Index 2 is not the selected page, so this listener's progress and completion must leave
        // the display alone.
        WallpaperTaskListener left = listener(a, 2);
        selected.onProgress(40);
        left.onProgress(70);
        left.onComplete();
        idle(200);
        assertTrue(shown(a, R.id.progress_display));
        assertEquals("40%", ((TextView) a.findViewById(R.id.proresstext)).getText().toString());
        // After finish(), the 90% update and the completion below must leave the text at 40%.
        a.finish();
        selected.onProgress(90);
        selected.onComplete();
        idle(200);
        assertEquals("40%", ((TextView) a.findViewById(R.id.proresstext)).getText().toString());
    }

    private WallpaperTaskListener listener(ActMainActivity a, int index) {
        WallpaperModel model = new WallpaperModel();
        model.wallpaperType = 1;
        // The task's index ties the listener to one page of the carousel; the activity checks it
        // against the page that is shown.
        model.task = new WallpaperPreloadTask(index, server.baseUrl() + "files/lwp/neon_owl.zip", (byte) 1, false);
        return new WallpaperTaskListener(a, model);
    }

    @Test
    public void lockedPageUnlocksThroughTheRewardedVideo() throws Exception {
        // The wolf page saved ahead of the server list becomes page 0. As a locked type-1 page it
        // shows the unlock button instead of apply.
        saveList("[" + wolf() + "]");
        final ActMainActivity a = start(null, PAGES + 1);
        idleUntil(() -> shown(a, R.id.btn_unlock));
        assertFalse(shown(a, R.id.aplay));

        // The click runs the rewarded video. After the reward, apply shows and both the unlock
        // button and the ad frame are hidden.
        a.findViewById(R.id.btn_unlock).performClick();
        idleUntil(() -> shown(a, R.id.aplay));
        assertFalse(shown(a, R.id.btn_unlock));
        assertFalse(shown(a, R.id.fl_reward_ad));
    }

    @Test
    public void lockLevelsAndAPurchaseUnlocksEverything() throws Exception {
        WallpaperModel m = new WallpaperModel();
        // A default model is level 1 and type 3 raises it to 2. Either isFirstUnLock or unLock
        // brings it to 0.
        assertEquals(1, LauncherUtils.getLockLevel(m));
        m.wallpaperType = 3;
        assertEquals(2, LauncherUtils.getLockLevel(m));
        m.isFirstUnLock = true;
        assertEquals(0, LauncherUtils.getLockLevel(m));
        m.isFirstUnLock = false;
        m.unLock = true;
        assertEquals(0, LauncherUtils.getLockLevel(m));

        // With the purchase flag set, even the locked wolf page shows apply, and the unlock, yfb
        // and rl_linear views stay hidden.
        BillingService.setPurchasedForTest(true);
        saveList("[" + wolf() + "]");
        final ActMainActivity a = start(null, PAGES + 1);
        idleUntilPreview(a);
        assertTrue(shown(a, R.id.aplay));
        assertFalse(shown(a, R.id.btn_unlock));
        assertFalse(shown(a, R.id.yfb));
        assertFalse(shown(a, R.id.rl_linear));
    }

    @Test
    public void applyingALivePageOpensThePickerForTheAppsServiceAndItsOkIsASuccess() throws Exception {
        ActMainActivity a = start(null, PAGES);
        idleUntilPreview(a);
        a.findViewById(R.id.aplay).performClick();
        // The apply click starts the system live-wallpaper picker, aimed at the app's own
        // LiveWallpaperService.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(LiveWallpaperService.class.getName(), ((ComponentName) picker.getParcelableExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());

        // Answering OK saves the cat scene's lwp/ folder as the settings helper's resource dir for
        // false and toasts success.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, null);
        String scene = PathUtils.getResDir(server.baseUrl() + "files/lwp/neon_cat.zip") + "lwp/";
        assertEquals(scene, SettingsDatabaseHelper.getInstance(app).getResDir(false));
        assertEquals(app.getString(R.string.hint_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyWaitsForALoadingSceneAndSkipsThePickerWhenTheSceneIsAlreadySet() throws Exception {
        ActMainActivity a = start(null, PAGES);
        WallpaperModel loading = new WallpaperModel();
        loading.wallpaperType = 1;
        loading.resPath = server.baseUrl() + "files/lwp/neon_owl.zip";
        // The model's task does not belong to the page that has finished preloading, so
        // applyWallpaper only toasts the loading hint.
        loading.task = new WallpaperPreloadTask(2, loading.resPath, (byte) 1, false);
        a.applyWallpaper(loading);
        assertEquals(app.getString(R.string.tip_live_wallpaper_loading), ShadowToast.getTextOfLatestToast());

        idleUntilPreview(a);
        // The permission is granted so that the shadow lets setWallpaperComponent succeed.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        // The app's service is already the live wallpaper and the cat scene is already saved, so
        // apply starts nothing and toasts success at once.
        SettingsDatabaseHelper.getInstance(app).saveResDir(false, PathUtils.getResDir(server.baseUrl() + "files/lwp/neon_cat.zip") + "lwp/");
        a.findViewById(R.id.aplay).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.hint_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLinkWithTheReferrer() throws Exception {
        ActMainActivity a = start(null, PAGES);
        a.findViewById(R.id.share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "https://play.google.com/store/apps/details?id=live.wallpaper.neon.animal&referrer=utm_source"));
    }

    @Test
    public void classifyPanelListsTheServersAppsAndOpensTheirStorePage() throws Exception {
        final ActMainActivity a = start(null, PAGES);
        a.findViewById(R.id.lucky_boxy).performClick();
        final RecyclerView list = a.findViewById(R.id.classify_recycle);
        // The server lists three apps. Waiting for a bound holder at position 0 makes sure the
        // click below lands on a laid-out row.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(shown(a, R.id.rl_more));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row opens a store URI for the city app.
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().contains("id=live.wallpaper.neon.city"));

        // Back closes the panel first and leaves the activity running.
        a.onBackPressed();
        assertFalse(shown(a, R.id.rl_more));
        assertFalse(a.isFinishing());
    }

    @Test
    public void moreFeedbackAndBillingScreensOpen() throws Exception {
        ActMainActivity a = start(null, PAGES);
        a.findViewById(R.id.getmore).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());
        // The default of true means the assertion fails if the extra is missing, so the carousel
        // must pass false explicitly.
        assertFalse(more.getBooleanExtra("fromLauncher", true));
        // The more-apps screen is built from the very intent the carousel started, and is recorded
        // for teardown.
        ActivityController<MoreAppActivity> moreApps = Robolectric.buildActivity(MoreAppActivity.class, more).setup();
        started.add(moreApps);
        ListView apps = moreApps.get().findViewById(R.id.lv_more_apps);
        // The list fills from the server with two entries, and Neon City comes first.
        idleUntil(() -> apps.getCount() == 2);
        assertEquals("Neon City", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.tv_more_name)).getText().toString());
        a.findViewById(R.id.faq).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.iv_billing).performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheExitRecommendationOnce() throws Exception {
        final ActMainActivity a = start(null, PAGES);
        // The exit popup needs both recommendation images, which are read from the activity's
        // private fields.
        idleUntil(() -> field(a, "recommendIcon") != null && field(a, "recommendImage") != null);
        // The first back shows the popup instead of finishing, and its download button opens the
        // city app's store page.
        a.onBackPressed();
        View dialog = popup();
        dialog.findViewById(R.id.tv_recom_download).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().contains("id=live.wallpaper.neon.city"));
        // A second back dismisses the popup and still does not finish, so the recommendation shows
        // only once.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertNull(popup());
    }

    @Test
    public void backFinishesAtOnceFromTheLauncherOrWithTheLauncherOpen() throws Exception {
        ActMainActivity fromLauncher = start(new Intent().putExtra("fromLauncher", true), PAGES);
        idle(2000);
        // When started with fromLauncher, back finishes at once.
        fromLauncher.onBackPressed();
        assertTrue(fromLauncher.isFinishing());

        ActMainActivity a = start(null, PAGES);
        final ActMainActivity b = a;
        idleUntil(() -> field(b, "recommendIcon") != null && field(b, "recommendImage") != null);
        // A HomeActivity set as current makes back finish even though the recommendation is ready;
        // it is cleared in finally so the static does not leak into later tests.
        BpApplication.setCurrentActivity(Robolectric.buildActivity(HomeActivity.class).get());
        try {
            a.onBackPressed();
        } finally {
            BpApplication.setCurrentActivity(null);
        }
        assertTrue(a.isFinishing());
        assertNull(popup());
    }

    @Test
    public void versionPopupThenPopMarkAfter72HoursAndRemoteConfigFlags() throws Exception {
        // This is not the first start, and the dismiss time is 73 hours back (past 72), so the
        // pop-mark popup is due.
        PrefsUtils.putBoolean(app, "wallpaper_first_start", false);
        PrefsUtils.putLong(app, "POP_MARK_DISMISSTIME", System.currentTimeMillis() - 73 * HOUR);
        ActMainActivity a = start(null, PAGES);
        assertTrue(shown(a, R.id.iv_billing));
        assertTrue(shown(a, R.id.yfb));
        // The version popup with update-now comes first; the popup with mark-later then replaces
        // it as the latest window.
        idleUntil(() -> popup() != null && popup().findViewById(R.id.tv_update_now) != null);
        idleUntil(() -> popup().findViewById(R.id.tv_mark_later) != null);
        popup().findViewById(R.id.tv_mark_later).performClick();
        // Mark-later saves the current time as the dismiss time, so the next pop waits another 72
        // hours.
        assertTrue(System.currentTimeMillis() - PrefsUtils.getLong(app, "POP_MARK_DISMISSTIME", 0) < HOUR);
    }

    @Test
    public void popMarkWaits72HoursAndNeverOnTheFirstStart() throws Exception {
        // wallpaper_first_start is not set here, so this counts as the first start and no popup
        // shows, although the dismiss time is long past.
        PrefsUtils.putLong(app, "POP_MARK_DISMISSTIME", 0);
        start(new Intent().putExtra("fromLauncher", true), PAGES);
        idle(4000);
        assertNull(popup());

        // 71 hours back is under the 72-hour wait, so there is still no popup.
        PrefsUtils.putLong(app, "POP_MARK_DISMISSTIME", System.currentTimeMillis() - 71 * HOUR);
        start(new Intent().putExtra("fromLauncher", true), PAGES);
        idle(4000);
        assertNull(popup());
    }

    @Test
    public void staticPageIsSetAsTheSystemWallpaperAndTheCarouselShowsSuccess() throws Exception {
        ActMainActivity a = start(null, PAGES);
        WallpaperModel fox = staticFox();
        a.applyWallpaper(fox);
        // applyWallpaper starts StaticWallpaperActivity for a result, and that same intent is
        // replayed into a real instance.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        final Activity s = Robolectric.buildActivity(StaticWallpaperActivity.class, open).setup().get();
        TestSupport.waitFor(() -> shown(s, R.id.bt_wallpaper_apply));
        s.findViewById(R.id.bt_wallpaper_apply).performClick();

        // Apply sets a system wallpaper bitmap, saves the local path of the guide image under the
        // wallpaper path key in the "app" preferences, sends action_wallpaper_change as its last
        // broadcast and returns OK.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(PathUtils.getLocalPath(fox.guidePath), app.getSharedPreferences("app", 0)
                .getString(app.getString(R.string.pref_key__wallaper_path), null));
        assertEquals("action_wallpaper_change", shadowOf(app).getBroadcastIntents().get(
                shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Feeding that OK back into the carousel toasts success.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.hint_set_wallpaper_success), ShadowToast.getTextOfLatestToast());

        Activity bare = Robolectric.buildActivity(StaticWallpaperActivity.class,
                new Intent(app, StaticWallpaperActivity.class)).setup().get();
        // Started without the carousel's extras, the screen shows no apply button.
        assertNull(bare.findViewById(R.id.bt_wallpaper_apply));
    }

    @Test
    public void successWithThePopFlagOpensTheThemeDetailWhichLinksToTheStore() throws Exception {
        // With the pop flag set, a successful apply leads on to the theme detail screen, which
        // appears only after the looper runs.
        AppPreferences.getInstance().setPopSetChoiceWallpaper(true);
        final ActMainActivity a = start(null, PAGES);
        a.applyWallpaper(staticFox());
        // The next started activity here is the StaticWallpaperActivity intent started for a
        // result, and OK is answered straight away.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        final Intent[] detail = new Intent[1];
        // The lambda stores each polled intent into the array, so the detail intent can be used
        // after the wait.
        idleUntil(() -> (detail[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ThemeDetailActivity.class.getName(), detail[0].getComponent().getClassName());

        Activity d = Robolectric.buildActivity(ThemeDetailActivity.class, detail[0]).setup().get();
        // The detail screen names the theme, and its get button opens the store page of the app's
        // own package.
        assertEquals("Neon Animal Theme", ((TextView) d.findViewById(R.id.tv_theme_name)).getText().toString());
        d.findViewById(R.id.bt_theme_get).performClick();
        assertTrue(shadowOf(d).getNextStartedActivity().getData().toString().contains("id=live.wallpaper.neon.animal"));
    }
}
