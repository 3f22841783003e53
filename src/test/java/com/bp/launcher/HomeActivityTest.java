/*
 * Drives the launcher's HomeActivity end to end under Robolectric. setUp points RequestCall's base
 * URL at the in-process TestSupport.Server, resets the static singletons, initialises the
 * application and installs eight fake apps. start() resolves the HOME activity from the manifest,
 * builds it, keeps its controller, and waits until the dock, the clean fragment and the edit bar
 * are filled in. Tests then act through clicks, drags, activity results and handler messages,
 * moving the paused main looper on with idle() and idleUntil(), because loading runs on
 * ThreadPools' executor. tearDown waits for that pool to drain and only then destroys every
 * started controller, so no answer reaches a later test.
 */
package com.bp.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bp.BpApplication;
import com.bp.TestSupport;
import com.bp.clean.utils.CleanUtils;
import com.bp.core.store.AppDataStore;
import com.bp.data.net.base.RequestCall;
import com.bp.emoji.EmojiActivity;
import com.bp.j.prefs.AppListManager;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.ItemLocation;
import com.bp.j.prefs.ItemStore;
import com.bp.launcher.activity.AppListActivity;
import com.bp.launcher.activity.GameActivity;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.activity.SearchActivity;
import com.bp.launcher.activity.ThemeListActivity;
import com.bp.launcher.fragment.NotifyFragment;
import com.bp.launcher.fragment.NotifyFragmentNew;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.viewutils.LauncherWidgetHost;
import com.bp.launcher.widget.AppDrawerController;
import com.bp.launcher.widget.CellContainer;
import com.bp.launcher.widget.Desktop;
import com.bp.launcher.widget.clock.ClockWidgetProvider;
import com.bp.util.ThreadPools;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import live.wallpaper.neon.animal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen started from the manifest's HOME intent with the device's apps
 * installed and the backend replacement in-process, and the rules its jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * As a class rule, one server serves every test of the class. Its base URL is written into the
     * app's preferences in setUp, before any activity starts.
     */
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();
    private Application app;
    private HomeActivity a;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<Integer> freed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Code that looks in the application's native library directory is sent to target/native
        // under the working directory.
        app.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
        // commit writes synchronously, so the server URL is already stored when the first request
        // reads it.
        app.getSharedPreferences(RequestCall.PREFS, 0).edit().putString(RequestCall.KEY_BASE_URL, server.baseUrl()).commit();
        // These static singletons would otherwise keep the app list and the stored items from the
        // previous test, and counts such as the five dock items would no longer hold.
        TestSupport.reset(AppListManager.class, "sInstance");
        TestSupport.reset(AppDataStore.class, "sInstance");
        TestSupport.reset(AppDataStore.class, "itemStore");
        // Both statics are cleared so that ensureInitialized sets them up again rather than
        // keeping an earlier test's values.
        BpApplication.rootPath = null;
        BpApplication.quickAppStore = null;
        BpApplication.ensureInitialized();
        // This static flag is cleared so that a value left by another test cannot make the first
        // resume be skipped.
        HomeActivity.skipNextResume = false;
        // Not being a first start keeps the upload prompt away. The one test that wants the prompt
        // sets this back to true.
        AppPreferences.getInstance().setFirstStart(false);
        // Sorted by label, these eight apps give Camera, Chat, Clock, Mail and Maps to the dock
        // and Notes, Phone and Photos to desktop page 0, as the first test asserts.
        for (String label : new String[]{"Mail", "Maps", "Camera", "Clock", "Phone", "Chat", "Notes", "Photos"}) {
            String pkg = "com.example." + label.toLowerCase();
            TestSupport.installApp(pkg, pkg + ".Main", label);
        }
    }

    /** Answers on their way are delivered while the screens live, then they go: none reaches a later test. */
    @After
    public void tearDown() throws Exception {
        // The cast assumes the shared executor is a ThreadPoolExecutor; any other kind would throw
        // here and fail every test.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getExecutor();
        // The pool counts as idle only when no task is running and none is queued. The extra idle
        // afterwards delivers results those tasks posted to the main looper.
        idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle(50);
        // Controllers are destroyed only after the pool has drained, so callbacks land on live
        // activities and not on torn-down ones.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    private void idleUntil(Callable<Boolean> done) throws Exception {
        // A 30-second wall-clock deadline. A condition that never comes true fails the test with
        // "not in time" instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("not in time", System.currentTimeMillis() < end);
            // Moving the looper on lets posted results run, and the short sleep gives worker
            // threads real time to finish.
            idle(50);
            Thread.sleep(5);
        }
    }

    /** Moves the main looper's clock on, drawing a frame (the home's draw listener adds the left page). */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Draw listeners are fired by hand here, and the home's on-draw work only runs because of
        // this call.
        a.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
    }

    /** A finger drag across the home's outer pager, to the right (1) or to the left (-1). */
    private void drag(int direction) {
        View pager = a.getViewPager();
        // dx is 60% of the pager width, signed by direction. The drag is centred on the pager: it
        // runs from (w-dx)/2 to (w+dx)/2. For w = 1000 dragging right, that is 200 to 800.
        float dx = direction * pager.getWidth() * 0.6f, x = (pager.getWidth() - dx) / 2, y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, followed by the up event at 110 ms, give the pager a steady fling
        // velocity.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // 600 ms lets the pager's settle scroll finish before the current item is read.
        idle(600);
    }

    /** The HOME activity as the manifest names it, once its apps, left page and edit bar are in place. */
    private HomeActivity start(Intent extras) throws Exception {
        // setPackage limits the query to this app's HOME activities, so an added foreign home
        // screen can't be picked.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        // The class is whatever the manifest declares first for HOME. It is loaded by name and
        // must be a HomeActivity subclass, or asSubclass throws.
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start, resume and becoming visible. The
        // controller is kept for resume() and for tearDown.
        ActivityController<? extends HomeActivity> c = Robolectric.buildActivity(Class.forName(name).asSubclass(HomeActivity.class), intent).setup();
        started.add(c);
        a = c.get();
        // Loading is asynchronous, so the activity is used only once all three hold: five dock
        // cells, the clean fragment created, and the edit bar's options built.
        idleUntil(() -> dockCells().getChildCount() == 5 && a.getHomeHelper().getCleanFragment() != null
                && a.getDesktopOption().getChildCount() > 0);
        return a;
    }

    private ViewGroup dockCells() {
        // The dock's first child holds the cell row at index 0 and the all-apps button at index 1.
        return (ViewGroup) ((ViewGroup) a.getDock().getChildAt(0)).getChildAt(0);
    }

    private View dockAppsButton() {
        return ((ViewGroup) a.getDock().getChildAt(0)).getChildAt(1);
    }

    private CellContainer page() {
        return a.getDesktop().getCurrentPage();
    }

    private static String label(View item) {
        // Child 1 of an item view is its label; other view kinds would fail the casts.
        return ((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString();
    }

    private static List<String> labels(ViewGroup cells) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            list.add(label(cells.getChildAt(i)));
        }
        return list;
    }

    private void click(int homeViewId) {
        a.getRootFrame().findViewById(homeViewId).performClick();
        idle(50);
    }

    private void editMode() {
        // A long press on the page enters edit mode, and 300 ms lets the change settle before the
        // edit bar is used.
        page().performLongClick();
        idle(300);
    }

    /** A view shown in a window (the activity's or a popup's, the newest first), or null. */
    private static View shown(int id) {
        // The window manager's list of root views is read by reflection, so views inside popup
        // windows are found too, not only those in the activity's own window.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            // isShown leaves out views that are still attached but hidden. Scanning from the end
            // of the list returns the newest window's view first.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private String popupTitle() {
        return ((TextView) shown(R.id.tv_clean_title)).getText().toString();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private ItemStore store() {
        return AppDataStore.getItemStore();
    }

    private void addApp(int page) {
        // Adds the first app of the app manager's list as a desktop item on the given page,
        // without going through the UI.
        store().addItem(Item.newAppItem(AppDataStore.getAppManager().getAllApps().get(0)), page, ItemLocation.Desktop);
    }

    /** Another home screen is the one the system starts. */
    private void otherHomeIsDefault() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.other.home";
        info.activityInfo.name = "com.other.home.Home";
        // The resolve entry is registered for the HOME intent without a package, so the platform
        // query answers with the other package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), info);
    }

    /** The platform's widget host, recording the ids it is told to free. */
    private void recordFreedIds(int nextId) {
        // Replaces the static widget host with one that only records deleted ids.
        // setAppWidgetIdToAllocate fixes the id the next allocation hands out.
        HomeActivity.widgetHost = new LauncherWidgetHost(app, R.id.app_widget_host) {
            @Override
            public void deleteAppWidgetId(int appWidgetId) {
                freed.add(appWidgetId);
            }
        };
        shadowOf(HomeActivity.widgetHost).setAppWidgetIdToAllocate(nextId);
    }

    private void bindWidget(int id, int minWidth, ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ClockWidgetProvider.class);
        info.minWidth = minWidth;
        // A minimum height of exactly one cell makes the vertical span 1 under the (min-1)/cell+1
        // rule.
        info.minHeight = page().getCellHeight();
        info.configure = configure;
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
    }

    private static Intent widgetId(int id) {
        // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, the extra the home
        // reads from the result.
        return new Intent().putExtra("appWidgetId", id);
    }

    private int events(String action) {
        int n = 0;
        // Counts log lines under the tag that contain the given desktop event, so a test can tell
        // how often that event was reported.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NeonAnimal")) {
            n += item.msg.contains("event L_DeskTop/" + action) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstLoadShowsLoadingThenFillsDockAndDesktopWithTheSortedApps() throws Exception {
        start(null);
        // The loading dialog was created during start but is already dismissed once the apps are
        // in place.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        assertEquals("[Camera, Chat, Clock, Mail, Maps]", labels(dockCells()).toString());
        assertEquals("[Notes, Phone, Photos]", labels(page()).toString());
        assertEquals(5, store().getItems(ItemLocation.Dock, 0).size());
        assertTrue(AppPreferences.getInstance().isAddDefaultApp() && AppPreferences.getInstance().isAddDefaultDock());
        // Item 1 of the outer pager is the home; item 0 is the left page.
        assertEquals(1, a.getViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, a.getRootFrame().findViewById(R.id.rl_search).getVisibility());
    }

    @Test
    public void tapLaunchesTheAppButNeverItselfAndAGoneAppToasts() throws Exception {
        start(null);
        // Desktop child 0 is Notes, the first of the three apps left after the dock.
        page().getChildAt(0).performClick();
        assertEquals("com.example.notes.Main", next().getComponent().getClassName());
        App self = new App();
        self._packageName = app.getPackageName();
        self._className = HomeActivity.class.getName();
        // Launching the home's own component starts nothing.
        a.launchApp(a, self, null);
        assertNull(next());

        shadowOf(app.getPackageManager()).removePackage("com.example.phone");
        // With activity checks on, starting an activity that no longer resolves throws. The
        // removed Phone app then gets the uninstalled toast and no started intent.
        shadowOf(app).checkActivities(true);
        page().getChildAt(1).performClick();
        assertNull(next());
        assertEquals(app.getString(R.string.toast_app_uninstalled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dockButtonOpensTheDrawerWithAllAppsAndBackCollapsesIt() throws Exception {
        start(null);
        View button = dockAppsButton();
        button.performClick();
        idle(300);
        AppDrawerController drawer = a.getDrawerController();
        assertTrue(drawer.isOpen && drawer.isExpanded());
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(at[0] > 0);
        // The drawer's pivot X equals the centre of the apps button in window coordinates, so the
        // opening animation grows from the button.
        assertEquals(at[0] + button.getWidth() / 2, (int) drawer.getDrawer().getPivotX());
        assertEquals(8, ((ViewGroup) ((ViewGroup) drawer.getDrawer()).getChildAt(0)).getChildCount());
        // canHandleBack is false while the drawer is open. onBackPressed then collapses the drawer
        // rather than finishing the activity.
        assertFalse(a.canHandleBack());
        a.onBackPressed();
        idle(300);
        assertFalse(drawer.isOpen || drawer.isExpanded());
        assertEquals(View.GONE, drawer.getDrawer().getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void widgetIsPickedConfiguredPlacedAtTheFirstFreeBlockAndStoredElseToastsOrFreesItsId() throws Exception {
        start(null);
        // The widget pick will be handed id 7.
        recordFreedIds(7);
        editMode();
        click(R.id.option_widget);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        assertEquals(7, pick.intent.getIntExtra("appWidgetId", -1));
        // A minimum width of one cell plus one pixel gives span 2 by (101-1)/100+1. Row 0 has its
        // first three cells taken by Notes, Phone and Photos, so the first free 2x1 block is
        // (0,1).
        bindWidget(7, page().getCellWidth() + 1, null);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, widgetId(7));
        Item widget = store().getItems(ItemLocation.Desktop, 0).get(3);
        assertEquals(7, widget.getWidgetValue());
        assertEquals("0,1 2x1", widget._x + "," + widget._y + " " + widget._spanX + "x" + widget._spanY);
        assertEquals(4, page().getChildCount());

        // A provider with a configure screen is added only when that screen says OK.
        ComponentName configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
        // A 1-pixel width gives a 1x1 span. Because a configure component is set, the widget is
        // only stored after that screen returns OK; the count stays at 4 until then.
        bindWidget(8, 1, configure);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, widgetId(8));
        ShadowActivity.IntentForResult config = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(configure, config.intent.getComponent());
        assertEquals(8, config.intent.getIntExtra("appWidgetId", -1));
        assertEquals(4, store().getItems(ItemLocation.Desktop, 0).size());
        shadowOf(a).receiveResult(config.intent, Activity.RESULT_OK, widgetId(8));
        // After the configure OK, the 1x1 widget takes (3,0), the last free cell of row 0.
        assertEquals("3,0", store().getItems(ItemLocation.Desktop, 0).get(4)._x + "," + store().getItems(ItemLocation.Desktop, 0).get(4)._y);

        // Five cells wide does not fit a page, so the widget gets the no-space toast and no stored
        // row.
        bindWidget(9, page().getCellWidth() * 5, null);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, widgetId(9));
        assertEquals(app.getString(R.string.toast_not_enough_space), ShadowToast.getTextOfLatestToast());
        assertEquals(5, store().getItems(ItemLocation.Desktop, 0).size());
        // A cancelled configure screen frees the id it reports. Only id 10 appears, so none of the
        // ids handled above was freed.
        shadowOf(a).receiveResult(config.intent, Activity.RESULT_CANCELED, widgetId(10));
        assertEquals("[10]", freed.toString());
    }

    @Test
    public void removeDeletesTheRowOfTheItemsOwnPlaceAndFreesAWidgetsId() throws Exception {
        start(null);
        recordFreedIds(0);
        View dockItem = dockCells().getChildAt(0);
        View desktopItem = page().getChildAt(0);
        // Camera sits first in the dock. Its option popup is opened with a long press, and the
        // assertions below check that only the dock row goes.
        dockItem.performLongClick();
        assertTrue(a.getItemOption().isShowing());
        click(R.id.option_remove);
        assertFalse(a.getItemOption().isShowing());
        // The dock item dimmed to 0.4 on the long press while the desktop item kept full alpha.
        // The removal deleted only the dock's row, so the desktop still holds three items.
        assertEquals(0.4f, dockItem.getAlpha(), 0f);
        assertEquals(1f, desktopItem.getAlpha(), 0f);
        assertEquals("[Chat, Clock, Mail, Maps]", labels(dockCells()).toString());
        assertEquals(4, store().getItems(ItemLocation.Dock, 0).size());
        assertEquals(3, page().getChildCount());

        // Child 2 is Photos, so Notes and Phone remain.
        page().getChildAt(2).performLongClick();
        click(R.id.option_remove);
        assertEquals("[Notes, Phone]", labels(page()).toString());

        bindWidget(5, 1, null);
        // The widget item is added straight to the store and the page is refreshed, so removing it
        // through the popup must free id 5.
        store().addItem(Item.newWidgetItem(5), 0, ItemLocation.Desktop);
        a.getDesktop().refresh();
        page().getChildAt(2).performLongClick();
        assertTrue(a.getItemOption().isShowing());
        click(R.id.option_remove);
        assertEquals("[5]", freed.toString());
        assertEquals(2, store().getItems(ItemLocation.Desktop, 0).size());
    }

    @Test
    public void appInfoOpensTheSystemScreenAndTheEditorStoresANewLabel() throws Exception {
        start(null);
        page().getChildAt(0).performLongClick();
        click(R.id.option_info);
        Intent info = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // The settings intent names the package through a "package:" URI.
        assertEquals(Uri.parse("package:com.example.notes"), info.getData());

        page().getChildAt(0).performLongClick();
        click(R.id.option_edit);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(editor).getView()).setText("Memo");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals("Memo", store().getItems(ItemLocation.Desktop, 0).get(0)._label);
        assertEquals("Memo", label(page().getChildAt(0)));
        // After the rename, a drawer opened from the dock is still closed by back.
        dockAppsButton().performClick();
        idle(300);
        a.onBackPressed();
        assertFalse(a.getDrawerController().isOpen);
    }

    @Test
    public void emptyPageGoesAtOnceAndAPageWithItemsAfterConfirming() throws Exception {
        start(null);
        // Page 2 gets an item while page 1 stays empty. The page list is read in edit mode, where
        // its size is 4.
        addApp(2);
        editMode();
        Desktop desktop = a.getDesktop();
        assertEquals(4, desktop.getPages().size());
        Dialog before = ShadowDialog.getLatestDialog();
        desktop.setCurrentItem(1, false);
        // An empty page is deleted without a dialog: the latest dialog is unchanged and the pages
        // drop from 4 to 3. The item from page 2 is now stored under page 1.
        click(R.id.option_delete_page);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(3, desktop.getPages().size());
        assertEquals(1, store().getItems(ItemLocation.Desktop, 1).size());

        desktop.setCurrentItem(0, false);
        // Page 0 holds three items, so deleting it first asks. The store is untouched until the
        // positive button is pressed.
        click(R.id.option_delete_page);
        assertEquals(3, store().getItems(ItemLocation.Desktop, 0).size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        // Page 0 now holds the single item that was on page 1.
        assertEquals(1, store().getItems(ItemLocation.Desktop, 0).size());
        assertEquals(2, desktop.getPages().size());
    }

    @Test
    public void editBarLocksSetsTheHomePageAndOpensSettingsAndThemes() throws Exception {
        start(null);
        editMode();
        click(R.id.option_lock);
        assertTrue(AppPreferences.getInstance().isDesktopLock());
        assertEquals(app.getString(R.string.option_locked), ((TextView) a.getRootFrame().findViewById(R.id.option_lock)).getText().toString());
        page().getChildAt(0).performLongClick();
        // While locked, the item popup hides the remove option.
        assertEquals(View.GONE, a.getRootFrame().findViewById(R.id.option_remove).getVisibility());
        a.getItemOption().dismiss();

        a.getDesktop().setCurrentItem(1, false);
        click(R.id.option_home);
        // The home option stores the current page, 1, as the home position.
        assertEquals(1, AppPreferences.getInstance().getDesktopCurrentPosition());
        click(R.id.option_settings);
        assertEquals(Settings.ACTION_HOME_SETTINGS, next().getAction());
        click(R.id.option_themes);
        assertEquals(ThemeListActivity.class.getName(), next().getComponent().getClassName());
        // Tapping the page leaves edit mode and hides the edit bar.
        page().performClick();
        idle(300);
        assertFalse(a.getDesktopOption().isShown());
    }

    @Test
    public void leftPageIsToldOnlyWhenReachedAndGetsTheCleanAndAppListResults() throws Exception {
        start(null);
        drag(1);
        assertEquals(0, a.getViewPager().getCurrentItem());
        // Reaching the left page by drag logs two Notify_UI events. Coming back by drag and by
        // setPage, and opening and closing the drawer, add none; only the second arrival adds two
        // more.
        assertEquals(2, events("Notify_UI"));
        drag(-1);
        a.setPage(1);
        idle(100);
        assertEquals(1, a.getViewPager().getCurrentItem());
        assertEquals(2, events("Notify_UI"));
        dockAppsButton().performClick();
        idle(300);
        a.onBackPressed();
        idle(300);
        drag(1);
        assertEquals(4, events("Notify_UI"));

        // Results for request code 9858 set the junk progress text to the formatted size; code
        // 9857 toasts a text ending in the boost released string. 3L << 20 is 3145728 bytes.
        shadowOf(a).callOnActivityResult(9858, Activity.RESULT_OK, new Intent().putExtra("cleansize", 3L << 20));
        assertEquals(CleanUtils.formatSize(3L << 20)[0], ((TextView) a.findViewById(R.id.tv_junk_progress)).getText().toString());
        shadowOf(a).callOnActivityResult(9857, Activity.RESULT_OK, new Intent().putExtra("cleansize", 5L << 20));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.boost_released)));

        // Slot 2's pick is run through a real AppListActivity. The list is laid out so that view
        // holders exist, its first entry is tapped, and its result is handed back to the home.
        a.openAppList(2);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<AppListActivity> c = Robolectric.buildActivity(AppListActivity.class, pick).setup();
        AppListActivity list = c.get();
        RecyclerView apps = list.findViewById(R.id.rv_app_list);
        TestSupport.waitFor(() -> apps.getAdapter().getItemCount() == 8);
        apps.layout(0, 0, 1080, 1920);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        c.pause().stop().destroy();
        RecyclerView slots = a.findViewById(R.id.rv_app_quick);
        idleUntil(() -> slots.findViewHolderForAdapterPosition(2) != null);
        slots.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Slot 2 now launches Camera, the first entry in the list.
        assertEquals("com.example.camera.Main", next().getComponent().getClassName());
    }

    @Test
    public void serversNewerVersionShowsTheUpdatePopupWhichOpensTheStorePage() throws Exception {
        start(null);
        // Five minutes of looper time go by so that the delayed check against the server runs and
        // its popup can appear.
        idle(5 * 60000);
        idleUntil(() -> shown(R.id.tv_update_now) != null);
        shown(R.id.tv_update_now).performClick();
        assertTrue(next().getData().toString().contains("details?id=live.wallpaper.neon.animal"));
    }

    @Test
    public void configsGameUrlIsStored() throws Exception {
        start(null);
        // The game URL is stored once the server's config answer has been handled.
        idleUntil(() -> AppPreferences.getInstance().getLauncherGameUrl() != null);
        assertTrue(AppPreferences.getInstance().getLauncherGameUrl().contains("game_neon_runner.png"));
    }

    @Test
    public void cleanReminderRunsTheFullCleanerThenTheBoostPopupAndAnInlineCleanReportsToTheLeftPage() throws Exception {
        // Starting with click type 5 opens the boost result popup.
        start(new Intent().putExtra("notify_click_type", 5));
        idleUntil(() -> shown(R.id.tv_clean_title) != null);
        assertEquals(app.getString(R.string.boost_result), popupTitle());

        // The inline clean shows no popup either at start or when it finishes with a toast.
        a.showCleaner(false, true);
        assertNull(shown(R.id.tv_clean_title));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shown(R.id.tv_clean_title));
    }

    @Test
    public void setLauncherPromptShowsWhileAnotherHomeIsDefaultAndItsButtonAsksForTheRole() throws Exception {
        // The other home is made default before start, so the set-launcher prompt is shown. Its
        // button sets the preference, starts a role request and closes the prompt.
        otherHomeIsDefault();
        start(null);
        idleUntil(() -> shown(R.id.tv_pop_emoji_set) != null);
        shown(R.id.tv_pop_emoji_set).performClick();
        assertTrue(AppPreferences.getInstance().isPopSetLauncherEnable());
        assertEquals("android.app.role.action.REQUEST_ROLE", next().getAction());
        assertNull(shown(R.id.tv_pop_emoji_set));
    }

    @Test
    public void firstStartAsksToUploadTheAppListOnceAndStoresTheAnswer() throws Exception {
        AppPreferences.getInstance().setFirstStart(true);
        start(null);
        idleUntil(() -> shown(R.id.tv_upload_allow) != null);
        shown(R.id.tv_upload_allow).performClick();
        assertTrue(AppPreferences.getInstance().isUploadAppsPermission());
        assertFalse(AppPreferences.getInstance().isFirstStart());
        // A second start after the answer shows no prompt, even after two seconds.
        start(null);
        idle(2000);
        assertNull(shown(R.id.tv_upload_allow));
    }

    @Test
    public void packageBroadcastReloadsAppsTheQuickAppListHidesTheLeftPageAndIconChangeRecreates() throws Exception {
        start(null);
        TestSupport.installApp("com.example.radio", "com.example.radio.Main", "Radio");
        // The package-added broadcast makes the app list reload to nine apps, which the drawer
        // then shows.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio")));
        idleUntil(() -> AppDataStore.getAppManager().getAllApps().size() == 9);
        dockAppsButton().performClick();
        idle(300);
        assertEquals(9, ((ViewGroup) ((ViewGroup) a.getDrawerController().getDrawer()).getChildAt(0)).getChildCount());

        // The left page's container is hidden while the app list screen is up, and visible again
        // once that screen is destroyed.
        View left = (View) a.findViewById(R.id.fl_notify_new).getParent();
        a.openAppList(0);
        ActivityController<AppListActivity> list = Robolectric.buildActivity(AppListActivity.class, next()).setup();
        idle(50);
        assertEquals(View.GONE, left.getVisibility());
        list.pause().stop().destroy();
        idle(50);
        assertEquals(View.VISIBLE, left.getVisibility());

        HomeActivity old = a;
        // The icon-change broadcast destroys the current home and a new instance takes over. The
        // old handler no longer holds message 1, so nothing later runs against the dead activity.
        app.sendBroadcast(new Intent("action_icon_change"));
        idle(50);
        assertTrue(old.isDestroyed());
        assertFalse(ReflectionHelpers.<android.os.Handler>getField(old, "handler").hasMessages(1));
        assertNotSame(old, HomeActivity.instance);
        a = HomeActivity.instance;
        idleUntil(() -> a.getHomeHelper().getCleanFragment() != null);
        a.setPage(0);
        List<Fragment> pair = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotifyFragmentNew || f instanceof NotifyFragment) {
                pair.add(f);
            }
        }
        // The new home holds both notify fragments, and each shows a city text once its data
        // arrives.
        assertEquals(2, pair.size());
        for (Fragment f : pair) {
            TextView city = f.getView().findViewById(R.id.tv_city);
            idleUntil(() -> city.isShown() && city.getText().length() > 0);
        }
    }

    @Test
    public void backClosesFolderOptionAndEditModeThenTheDrawerThenPopupsThenTheGuideElseLeaves() throws Exception {
        start(null);
        // canHandleBack is true while nothing is open. Each back press below closes one layer, in
        // this order: folder, item option and edit mode together, then the drawer, then the clean
        // popup, then the guide. Only after that does the activity finish.
        assertTrue(a.canHandleBack());
        editMode();
        page().getChildAt(0).performLongClick();
        dockAppsButton().performClick();
        a.getFolderPopup().setVisibility(View.VISIBLE);
        idle(300);
        a.onBackPressed();
        assertFalse(a.getFolderPopup().isShowing() || a.getItemOption().isShowing() || a.getDesktop().getInEditMode());
        assertTrue(a.getDrawerController().isOpen);
        assertFalse(a.canHandleBack());
        a.onBackPressed();
        assertFalse(a.getDrawerController().isOpen);
        assertTrue(a.canHandleBack());

        // Message 18 carrying 0L opens the clean popup, which the next back press closes.
        a.getHandler().obtainMessage(18, 0L).sendToTarget();
        idle(50);
        assertFalse(a.canHandleBack());
        a.onBackPressed();
        assertNull(shown(R.id.tv_clean_title));
        a.pageController.showGuide = true;
        a.pageController.resume();
        idle(50);
        assertFalse(a.canHandleBack());
        a.onBackPressed();
        assertNull(shown(R.id.guide_ok));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchBarOpensTheSearchScreen() throws Exception {
        start(null);
        click(R.id.rl_search);
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void opensTheEmojiStoreAndAGameShowingItsUrl() throws Exception {
        start(null);
        a.openEmoji(false);
        assertEquals(EmojiActivity.class.getName(), next().getComponent().getClassName());
        a.openGame(server.baseUrl() + "files/img/game.png");
        Activity game = Robolectric.buildActivity(GameActivity.class, next()).setup().get();
        assertEquals(server.baseUrl() + "files/img/game.png",
                shadowOf((WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void serversBannersOpenTheThemesStorePageTheThemeListAndTheGame() throws Exception {
        start(null);
        ViewPager banner = a.findViewById(R.id.widget_banner);
        // The test waits until the adapter reports 30 entries and the banner has at least one page
        // view.
        idleUntil(() -> banner.getAdapter().getCount() == 30 && banner.getChildCount() > 0);
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            banner.setCurrentItem(i, false);
            idle(50);
            banner.getChildAt(0).findViewById(R.id.iv_widget_banner).performClick();
            opened.add(next());
        }
        // The first banner opens a theme's store page, the second opens the theme list at index 3,
        // and the third opens the game with its URL.
        assertTrue(opened.get(0).getData().toString().contains("id=launcher.theme.neon.tiger"));
        assertEquals(ThemeListActivity.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals(3, opened.get(1).getIntExtra("index", -1));
        assertEquals(GameActivity.class.getName(), opened.get(2).getComponent().getClassName());
        assertTrue(opened.get(2).getStringExtra("url").contains("game_neon_runner.png"));
    }

    @Test
    public void bannerStepsASecondAfterTheHomeIsReachedMidDragAndWrapsFromTheLastEntry() throws Exception {
        start(null);
        ViewPager banner = a.findViewById(R.id.widget_banner);
        idleUntil(() -> banner.getAdapter().getCount() == 30);
        a.setPage(0);
        // The home is reached through setPage in the middle of a fake drag. The banner steps only
        // about a second later: it is still 0 after 900 ms and 1 after 1100 ms.
        a.getDesktop().beginFakeDrag();
        a.setPage(1);
        a.getDesktop().endFakeDrag();
        idle(900);
        assertEquals(0, banner.getCurrentItem());
        idle(200);
        assertEquals(1, banner.getCurrentItem());
        banner.setCurrentItem(2, false);
        // Message 17 moves the banner on; from item 2 it goes back to 0.
        a.getHandler().sendEmptyMessage(17);
        idle(50);
        assertEquals(0, banner.getCurrentItem());
    }

    @Test
    public void musicButtonListsMusicAppsAndATapLaunchesAndCloses() throws Exception {
        start(null);
        TestSupport.installApp("com.example.music", "com.example.music.Main", "Music");
        // The music app's launcher entry is also registered for the APP_MUSIC category, so the
        // music popup lists exactly that app.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            if ("com.example.music".equals(info.activityInfo.packageName)) {
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC), info);
            }
        }
        a.findViewById(R.id.tv_music).performClick();
        RecyclerView strip = (RecyclerView) shown(R.id.pop_rv);
        idleUntil(() -> strip.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.example.music.Main", next().getComponent().getClassName());
        assertNull(shown(R.id.pop_rv));
    }

    @Test
    public void cleanPopupComesFirstWhileAnotherHomeIsDefaultAndItsCountResetsOnTheTimer() throws Exception {
        start(null);
        otherHomeIsDefault();
        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) {
            // The third message comes two minutes later. The first gives the clean result and the
            // second the boost result; after the timer resets the count, the clean result comes
            // first again.
            idle(i == 2 ? 2 * 60000 : 50);
            a.getHandler().obtainMessage(18, 1024L).sendToTarget();
            idle(50);
            titles[i] = popupTitle();
        }
        assertEquals(app.getString(R.string.clean_result), titles[0]);
        assertEquals(app.getString(R.string.boost_result), titles[1]);
        assertEquals(app.getString(R.string.clean_result), titles[2]);
    }

    @Test
    public void desktopPageChangesMarkTheHomePageHideSearchInEditModeAndAResumeReturnsHomeUnlessPicking() throws Exception {
        start(null);
        addApp(1);
        a.getDesktop().refresh();
        Desktop d = a.getDesktop();
        View search = a.getRootFrame().findViewById(R.id.rl_search);
        d.setCurrentItem(1, false);
        // A resume returns the desktop to page 0, the stored home position.
        resume();
        assertEquals(0, d.getCurrentItem());

        editMode();
        View home = a.getRootFrame().findViewById(R.id.option_home);
        // In edit mode the search bar is hidden, and the home option is selected only while the
        // stored home page is current.
        d.setCurrentItem(1, false);
        assertEquals(View.GONE, search.getVisibility());
        assertFalse(home.isSelected());
        d.setCurrentItem(0, false);
        assertTrue(home.isSelected());
        click(R.id.option_widget);
        d.setCurrentItem(1, false);
        // After the widget pick was started, a resume keeps edit mode and the current page. The
        // resume after that leaves edit mode and brings the search bar back.
        resume();
        assertTrue(d.getInEditMode());
        assertEquals(1, d.getCurrentItem());
        resume();
        assertFalse(d.getInEditMode());
        assertEquals(View.VISIBLE, search.getVisibility());
    }

    private void resume() {
        // The first controller is the activity built by start; pausing then resuming it runs the
        // home's resume path.
        started.get(0).pause().resume();
        idle(50);
    }
}
