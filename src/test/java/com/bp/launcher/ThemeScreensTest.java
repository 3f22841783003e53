/*
 * Runs the theme list, icon pack, wallpaper category, lucky box and theme screens under
 * Robolectric against the class rule's server, whose address is written to the preferences
 * RequestCall reads before a screen is built. Helpers wait for a screen's grid to fill, lay it out
 * and tap an entry, returning the activity that tap started, so each test reads as open, load, tap
 * and check. Billing is static state, so every test ends with it set back to unpaid; the icon
 * click rule also depends on series files on disk and on the interstitial the test puts into the
 * activity.
 */
package com.bp.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.TestSupport;
import com.bp.data.net.base.RequestCall;
import com.bp.j.prefs.AppDataSaver;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.IconSeriesChecker;
import com.bp.j.prefs.PathUtils;
import com.bp.launcher.activity.IconsActivity;
import com.bp.launcher.activity.LuckyBoxActivity;
import com.bp.launcher.activity.ThemeActivity;
import com.bp.launcher.activity.ThemeListActivity;
import com.bp.launcher.activity.WallPaperCategoryActivity;
import com.bp.launcher.fragment.RefreshBaseFragment;
import com.bp.launcher.model.App;
import com.bp.model.IconModel;
import com.bp.model.WallpaperModel;
import com.bp.model.WallpaperType;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import live.wallpaper.neon.animal.R;
import standin.billing.BillingService;

/**
 * The theme list, icon pack and wallpaper category screens against the backend replacement, and
 * the rules of the theme screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    /**
     * One server for the whole class; tests point the base URL at it, except where a test swaps in
     * an address nothing answers.
     */
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @After
    public void unpaid() {
        // The purchased flag outlives a test, so it is cleared here even when a test fails before
        // resetting it itself.
        BillingService.setPurchasedForTest(false);
    }

    /**
     * commit writes synchronously, so the URL is in place before the next activity is built.
     */
    private static void setBaseUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences(RequestCall.PREFS, 0).edit()
                .putString(RequestCall.KEY_BASE_URL, url).commit();
    }

    /** The screen's grid once it holds count items, laid out so its items can be tapped. */
    private static RecyclerView grid(Activity activity, int count) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.rv_grid);
        // Loading is asynchronous, so this waits until the adapter holds exactly count items
        // before measuring.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == count);
        // An explicit 720 by 1280 measure and layout makes the grid bind its view holders; without
        // it findViewHolderForAdapterPosition would have nothing to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid;
    }

    private static Intent tap(Activity activity, RecyclerView grid, int position) {
        // Returns null when the click started no activity, which lets callers assert that nothing
        // opened.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.reslist_tv_title)).getText().toString();
    }

    private static ThemeListActivity themeList() {
        // Set before setup so the screen built next loads from the class's server.
        setBaseUrl(server.baseUrl());
        return Robolectric.buildActivity(ThemeListActivity.class).setup().get();
    }

    private static WallPaperCategoryActivity category() {
        WallpaperType type = new WallpaperType();
        type.code = 1;
        type.name = "Neon Animals";
        // The category travels as the param_name extra; the title asserted later is its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPaperCategoryActivity.class)
                .putExtra("param_name", type);
        return Robolectric.buildActivity(WallPaperCategoryActivity.class, intent).setup().get();
    }

    @Test
    public void themeListTabsTitleTheirEntryAndAnIconOpensItsPack() throws Exception {
        ThemeListActivity activity = themeList();
        TabLayout tabs = activity.findViewById(R.id.res_tabs);
        // Four tabs; the title follows the selected tab, starting at Icons, then Featured for tab
        // 3 and Live for tab 1.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Icons", title(activity));
        tabs.getTabAt(3).select();
        assertEquals("Featured", title(activity));
        tabs.getTabAt(1).select();
        assertEquals("Live", title(activity));

        // The icon tab lists three series; tapping the first opens IconsActivity carrying that
        // series, glow, as its iconModel extra.
        Intent icons = tap(activity, grid(activity, 3), 0);
        assertEquals(IconsActivity.class.getName(), icons.getComponent().getClassName());
        assertEquals("glow", ((IconModel) icons.getParcelableExtra("iconModel")).getSeriesName());
        activity.findViewById(R.id.reslisttab_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appliedIconPackIsStoredAnnouncedAndRendersAppIcons() throws Exception {
        ThemeListActivity list = themeList();
        Intent intent = tap(list, grid(list, 3), 0);
        // Mail is installed before any pack is applied, so its icon is first drawn at the default
        // 48 pixels.
        TestSupport.installApp("com.example.mail", "com.example.mail.Main", "Mail");
        App mail = new App();
        mail._packageName = "com.example.mail";
        mail._className = "com.example.mail.Main";
        assertEquals(48, ((BitmapDrawable) mail.getIcon()).getBitmap().getWidth());

        IconsActivity activity = Robolectric.buildActivity(IconsActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_icons_apply).performClick();
        // Applying finishes asynchronously, so the test waits for the stored series before
        // checking that glow counts as available, that action_icon_change was the first broadcast,
        // and that the same App now draws a 96 pixel icon.
        TestSupport.waitFor(() -> "glow".equals(AppPreferences.getInstance().getIconSeries()));
        assertTrue(IconSeriesChecker.getInstance().isSeriesAvailable("glow"));
        assertEquals("action_icon_change", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0).getAction());
        assertEquals(96, ((BitmapDrawable) mail.getIcon()).getBitmap().getWidth());
    }

    @Test
    public void categoryShowsItsWallpapersOpensThemByTypeAndTheLuckyBoxPicksOne() throws Exception {
        setBaseUrl(server.baseUrl());
        WallPaperCategoryActivity activity = category();
        RecyclerView grid = grid(activity, 5);
        assertEquals("Neon Animals", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.reslist_progressbar).getVisibility());
        // Entry 3 is a static wallpaper and opens StaticWallpaperActivity with its model, while
        // entry 0 opens the detail screen, so the screen chosen follows the wallpaper's type.
        Intent fox = tap(activity, grid, 3);
        assertEquals("com.bp.launcher.activity.StaticWallpaperActivity", fox.getComponent().getClassName());
        assertEquals("static.wallpaper.neon.fox", ((WallpaperModel) fox.getParcelableExtra("wallpapermodel")).pkgName);
        assertEquals("com.bp.launcher.activity.WallpaperDetailActivity",
                tap(activity, grid, 0).getComponent().getClassName());

        ImageView luckyBox = activity.findViewById(R.id.reslist_iv_lucky_boxy);
        // The lucky box is only clicked once its GIF has loaded; the LuckyBoxActivity it starts
        // finishes by itself after opening either a wallpaper with its model or an ACTION_VIEW
        // intent.
        TestSupport.waitFor(() -> luckyBox.getDrawable() instanceof GifDrawable);
        luckyBox.performClick();
        Intent lucky = shadowOf(activity).getNextStartedActivity();
        LuckyBoxActivity box = Robolectric.buildActivity(LuckyBoxActivity.class, lucky).setup().get();
        TestSupport.waitFor(box::isFinishing);
        Intent picked = shadowOf(box).getNextStartedActivity();
        assertTrue(picked.hasExtra("wallpapermodel") || Intent.ACTION_VIEW.equals(picked.getAction()));
    }

    @Test
    public void iconClickShowsALoadedAdOnlyForASeriesNotOnTheDeviceAndNotToBuyers() throws Exception {
        ThemeListActivity activity = themeList();
        final int[] shown = {0};
        // The interstitialAd field is replaced with one that always reports loaded and counts
        // calls to show, so the test sees exactly when an ad would appear.
        Field field = ThemeListActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        field.set(activity, new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0]++;
            }
        });
        IconModel series = new IconModel();
        series.seriesName = "adcheck";
        // adcheck has no files on the device and nothing is bought, so the click shows the ad and
        // opens no screen.
        activity.onIconClicked(series);
        assertEquals(1, shown[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A buyer skips the ad and goes straight to IconsActivity; shown stays at 1.
        BillingService.setPurchasedForTest(true);
        activity.onIconClicked(series);
        assertEquals(IconsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        BillingService.setPurchasedForTest(false);

        // With the frame, overlay and mask files in its directory the series counts as on the
        // device, so the click opens IconsActivity again without an ad.
        File dir = new File(PathUtils.getIconSeriesDir("adcheck"));
        dir.mkdirs();
        for (String name : new String[]{PathUtils.ICON_FRAME, PathUtils.ICON_OVERLAY, PathUtils.ICON_MASK}) {
            new File(dir, name).createNewFile();
        }
        activity.onIconClicked(series);
        assertEquals(1, shown[0]);
        assertEquals(IconsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryLoadingBarFollowsLoadsAndNetworkChangesAfterTheFirstConnect() throws Exception {
        setBaseUrl(server.baseUrl());
        WallPaperCategoryActivity activity = category();
        View progress = activity.findViewById(R.id.reslist_progressbar);
        // The grid's fragment is found by type among the activity's fragments so its refresh flag
        // can be read later.
        RefreshBaseFragment fragment = (RefreshBaseFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof RefreshBaseFragment).findFirst().get();
        RecyclerView grid = grid(activity, 5);
        assertEquals(View.GONE, progress.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity receiver the screen registered is called directly, with the active
        // network switched through the ConnectivityManager shadow.
        BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).get(0);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Before the receiver has seen a connected broadcast, one with no network leaves the bar
        // hidden.
        receiver.onReceive(activity, change);
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(connected);
        receiver.onReceive(activity, change);

        // Binding port 0 takes a free port, and closing it again leaves a local address nothing
        // listens on, so the next load fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            setBaseUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(activity, change);
        // With no network the bar shows and no refresh is pending; once the failed load ends the
        // bar hides, the fragment asks for a refresh, and the five wallpapers already loaded are
        // kept.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(fragment.needsRefresh());
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(fragment.needsRefresh());
        assertEquals(5, grid.getAdapter().getItemCount());

        // A second broadcast while still offline shows the bar again, and the connected broadcast
        // hides it.
        receiver.onReceive(activity, change);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(connected);
        receiver.onReceive(activity, change);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void categoryScreenStartedWithoutItsCategoryClosesCleanly() {
        // No param_name extra is given, and the whole lifecycle has to run without throwing.
        Robolectric.buildActivity(WallPaperCategoryActivity.class).setup().pause().stop().destroy();
    }

    /**
     * A concrete subclass used to build ThemeActivity's behaviour and to check the restart
     * intent's class name against.
     */
    public static class Screen extends ThemeActivity {
    }

    @Test
    public void themeScreenSavesItsDarkenedPrimaryAndRestartsWhenTheThemeChanged() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("app", 0);
        prefs.edit().putInt(app.getString(R.string.pref_key__primary_color), 0xFF3366CC).commit();
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        // The primary color is copied to AppDataSaver's key with a darker one beside it: each
        // channel ends up about four fifths as large, 0x33 to 0x28, 0x66 to 0x51 and 0xCC to 0xA3.
        assertEquals(0xFF3366CC, prefs.getInt(AppDataSaver.KEY_PRIMARY_COLOR, 0));
        assertEquals(0xFF2851A3, prefs.getInt(AppDataSaver.KEY_PRIMARY_DARK_COLOR, 0));
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Once the theme preference changes, the next resume restarts this same screen in a new,
        // cleared task.
        prefs.edit().putString(app.getString(R.string.pref_key__theme), "1").commit();
        controller.pause().resume();
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Screen.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
