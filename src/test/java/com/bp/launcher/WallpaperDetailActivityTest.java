/*
 * Opens WallpaperDetailActivity with a WallpaperModel whose type and resource path choose the
 * flow, then follows it: downloading and unpacking a live wallpaper scene from the class's server,
 * applying it through the system live wallpaper picker, unlocking a locked wallpaper with a
 * rewarded ad, and scaling in-page progress. Members the tests must feed or read directly, such as
 * the engine's resource folder, the download listener and the ad's start time, are reached by
 * reflection.
 */
package com.bp.launcher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bp.TestSupport;
import com.bp.download.ResourceDownloader;
import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.j.prefs.PathUtils;
import com.bp.launcher.activity.WallpaperDetailActivity;
import com.bp.model.WallpaperModel;
import com.bp.service.LiveWallpaperService;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.StandInRewardedVideoAd;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import live.wallpaper.neon.animal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live wallpaper detail screen against the running backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailActivityTest {
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    /**
     * Every test uses the same package; type 1 tests download and apply, type 2 the unlock and
     * in-page progress, with no path.
     */
    private static WallpaperDetailActivity open(int type, String resPath) {
        WallpaperModel model = new WallpaperModel();
        model.pkgName = "live.wallpaper.neon.owl";
        model.wallpaperType = (byte) type;
        model.resPath = resPath;
        Intent intent = new Intent().putExtra("wallpapermodel", model);
        return Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
    }

    /** The folder a LiveWallpaperService engine shows outside preview. */
    private static Object engineDir() throws Exception {
        // resourceDir is called by reflection on a service set up just for the call, with false
        // for the folder used outside preview.
        Method dir = LiveWallpaperService.class.getDeclaredMethod("resourceDir", boolean.class);
        dir.setAccessible(true);
        return dir.invoke(Robolectric.setupService(LiveWallpaperService.class), false);
    }

    @Test
    public void downloadsUnpacksLoadsTheSceneAndAppliesThroughThePicker() throws Exception {
        String resPath = server.baseUrl() + "files/lwp/neon_owl.zip";
        String resDir = PathUtils.getResDir(resPath);
        // Removing the unpacked scene file forces a fresh download instead of the at-once reload
        // of an unpacked wallpaper.
        new File(resDir, "lwp/lwp.xml").delete();
        WallpaperDetailActivity activity = open(1, resPath);
        View apply = activity.findViewById(R.id.bt_detail_apply);
        // Apply appears only after download and unpacking finish, by which time the scene file
        // exists and the popup has closed at full progress.
        TestSupport.waitFor(() -> apply.getVisibility() == View.VISIBLE);
        assertTrue(new File(resDir, "lwp/lwp.xml").isFile());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertFalse(popup.isShowing());
        assertEquals(100, ((ProgressBar) popup.getContentView().findViewById(R.id.pb_downloading)).getProgress());

        // The carousel applied another scene; a cancelled apply keeps it, an OK one sets this one.
        TestSupport.reset(SettingsDatabaseHelper.class, "instance");
        // The reset above drops any helper instance from an earlier test, so the engine reads this
        // freshly saved folder.
        SettingsDatabaseHelper.getInstance(activity).saveResDir(false, "carousel/lwp/");
        apply.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("carousel/lwp/", engineDir());
        apply.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The second apply starts the live wallpaper picker with request code 0; only a RESULT_OK
        // answer stores resDir under pref_key__wallaper_path, points the engine at its lwp folder,
        // shows the success toast and finishes.
        assertEquals(0, picker.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertEquals(resDir, activity.getSharedPreferences("app", 0).getString("pref_key__wallaper_path", null));
        assertEquals(resDir + "lwp", engineDir());
        assertEquals(activity.getString(R.string.hint_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdModeLoadsTheWallpaperAndItsLoadingDialogGivesWayToTheScene() throws Exception {
        // With this preference on, loading shows a ProgressDialog, which must be dismissed by the
        // time apply appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit()
                .putBoolean("pref_key__load_native_ad_wallpaper", true).commit();
        String resPath = server.baseUrl() + "files/lwp/neon_wolf.zip";
        new File(PathUtils.getResDir(resPath), "lwp/lwp.xml").delete();
        WallpaperDetailActivity activity = open(1, resPath);
        View apply = activity.findViewById(R.id.bt_detail_apply);
        TestSupport.waitFor(() -> apply.getVisibility() == View.VISIBLE);
        assertTrue(new File(PathUtils.getResDir(resPath), "lwp/lwp.xml").isFile());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnpackedWallpaperReloadsAtOnceWithoutDownload() throws Exception {
        // An existing lwp/lwp.xml under the path's folder counts as unpacked even when empty, so
        // apply is visible straight after setup with no wait.
        File scene = new File(PathUtils.getResDir(server.baseUrl() + "files/lwp/unpacked.zip"), "lwp/lwp.xml");
        scene.getParentFile().mkdirs();
        scene.createNewFile();
        WallpaperDetailActivity activity = open(1, server.baseUrl() + "files/lwp/unpacked.zip");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_detail_apply).getVisibility());
    }

    @Test
    public void inPageProgressScalesStepsToAPercentOnceStepsAreKnown() throws Exception {
        WallpaperDetailActivity activity = open(2, null);
        // WallpaperDownloadListener is an inner class, so its constructor takes the enclosing
        // activity first, then an activity and the in-page flag, true here.
        Constructor<?> make = Class.forName(WallpaperDetailActivity.class.getName() + "$WallpaperDownloadListener")
                .getDeclaredConstructor(WallpaperDetailActivity.class, WallpaperDetailActivity.class, boolean.class);
        make.setAccessible(true);
        ResourceDownloader.DownloadCallback listener =
                (ResourceDownloader.DownloadCallback) make.newInstance(activity, activity, true);
        TextView text = activity.findViewById(R.id.tv_progress);
        listener.onDownloadProgress(3);
        // Before onPreviewSteps has given a total, progress reads as 0%.
        assertEquals("Loading 0%", text.getText().toString());
        listener.onPreviewSteps(8);
        listener.onDownloadProgress(3);
        // With 8 steps, 3 done gives 3 * 100 / 8 = 37.5, shown as 37 in both the text and the bar.
        assertEquals("Loading 37%", text.getText().toString());
        assertEquals(37, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void rewardUnlocksOnCompletionOrAfterSixSecondsOfPlayAndGiveUpLeaves() throws Exception {
        WallpaperDetailActivity activity = open(2, null);
        View layer = activity.findViewById(R.id.rl_unlock);
        View apply = activity.findViewById(R.id.bt_detail_apply);
        activity.findViewById(R.id.btn_unlock).performClick();
        // The first unlock completes once the main looper runs its queued work: the layer hides
        // and apply shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(View.VISIBLE, apply.getVisibility());

        // The layer is put back by hand so the second click can test the early close.
        layer.setVisibility(View.VISIBLE);
        apply.setVisibility(View.GONE);
        activity.findViewById(R.id.btn_unlock).performClick();
        Field listener = StandInRewardedVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The rewarded ad's listener is read from its field so the test can fire start and close
        // itself.
        RewardedVideoAdListener ad = (RewardedVideoAdListener) listener.get(MobileAds.getRewardedVideoAdInstance(activity));
        ad.onRewardedVideoStarted();
        ad.onRewardedVideoAdClosed();
        // Closing right after start fails the unlock with a toast and keeps the layer.
        assertEquals(activity.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, layer.getVisibility());
        Field start = WallpaperDetailActivity.class.getDeclaredField("adStartTime");
        start.setAccessible(true);
        // Moving adStartTime 6000 ms earlier makes the same close count as six seconds of play,
        // which unlocks.
        start.setLong(activity, start.getLong(activity) - 6000);
        ad.onRewardedVideoAdClosed();
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(View.VISIBLE, apply.getVisibility());
        activity.findViewById(R.id.btn_giv_up).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAModelTheScreenStaysBare() {
        WallpaperDetailActivity activity =
                Robolectric.buildActivity(WallpaperDetailActivity.class, new Intent()).setup().get();
        // With no wallpapermodel extra nothing is set up: no progress text, no click listener on
        // unlock (performClick returns false), apply hidden and no popup ever created.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_unlock).performClick());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_detail_apply).getVisibility());
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
    }
}
