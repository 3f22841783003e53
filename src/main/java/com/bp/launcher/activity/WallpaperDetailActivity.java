/*
 * Shows a live wallpaper in a Cocos2d-x surface and lets the user apply it. onFinishedCreateView
 * reads the WallpaperModel extra, binds views and loads an interstitial. It then reloads the scene
 * from already extracted files or downloads the package. The download listener's callbacks hop to
 * the UI thread to show progress, write and extract the archive into resDir, and reload the scene.
 * A rewarded video started from the unlock layer hides that layer and reveals the apply button.
 * Applying passes resDir plus "lwp" to WallpaperUtils, and onActivityResult records the outcome,
 * then shows the loaded interstitial or finishes the activity.
 */
package com.bp.launcher.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bp.BpApplication;
import com.bp.ads.AdTracker;
import com.bp.coc.extra.CustomCocos2dxLayerActivity;
import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.coc.extra.OnReplaceSenceListener;
import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.PathUtils;
import com.bp.download.ResourceDownloader;
import com.bp.launcher.widget.LoadingPopup;
import com.bp.model.WallpaperModel;
import com.bp.util.Analytics;
import com.bp.util.ArchiveUtils;
import com.bp.util.DeviceUtils;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.util.WallpaperUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.InputStream;

import live.wallpaper.neon.animal.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WallpaperDetailActivity extends CustomCocos2dxLayerActivity implements View.OnClickListener, OnReplaceSenceListener {
    private ViewGroup unlockLayer;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView applyButton;
    private RelativeLayout adPageLayout;
    private RelativeLayout adViewLayout;
    private FrameLayout adContainer;

    private WallpaperModel wallpaperModel;
    LoadingPopup previewHelper;

    private int progress = 0;
    private boolean applyPending;
    private boolean applied = false;
    private String wallpaperStyle;

    /**
     * Created with the activity, so its ticks run on the main thread; it drives
     * startProgressAnimation.
     */
    private Handler handler = new Handler();
    private boolean useNativeAd = false;

    /**
     * Step count stored by PreviewProgressTask; DownloadProgressTask divides by it, so scaled
     * progress is shown only once it is above zero.
     */
    int totalSteps = 0;
    private ProgressDialog loadingDialog;
    /**
     * The interstitial flags are set by its listener and read in onActivityResult to decide
     * between showing the ad and finishing.
     */
    private boolean interstitialLoaded;
    private boolean interstitialFailed;
    private InterstitialAd interstitialAd;

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set in onRewardedVideoStarted; showRewardedAd resets it to 0 for each attempt.
     */
    private long adStartTime;
    private boolean rewardCompleted;
    /**
     * Base folder from PathUtils.getResDir, into which the archive is extracted. The code appends
     * "lwp" or "lwp/" to it directly.
     */
    String resDir;

    private boolean unlocked = false;

    static {
        // Loads the native engine library once, when the class is initialized, ahead of any
        // instance's use of the Cocos2d-x layer.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected int getCocos2dxGLSurfaceViewId() {
        return R.id.jzvd_view;
    }

    @Override
    protected int getCocos2dxEditTextId() {
        return 0;
    }

    @Override
    public void onEngineInitialized() {

    }

    /**
     * Raises the shared progress field by one every 20 ms until it reaches 100. From 0 that takes
     * 100 ticks, about two seconds; it continues from whatever progress already holds.
     */
    final void startProgressAnimation() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (progress < 100) {
                    progress++;
                    setProgressValue(progress);
                    handler.postDelayed(this, 20);
                } else {
                    setProgressValue(100);
                }
            }
        };

        handler.postDelayed(runnable, 20);
    }

    /**
     * A theme counts as present when its extracted lwp.xml exists under themeRootDir/<theme
     * folder>/theme_preview/lwp/; no other file is checked.
     */
    private boolean isThemeDownloaded(String resPath) {
        String lwpXmlPath = BpApplication.themeRootDir + "/"
                + BpApplication.themeManager.getThemeFolder(resPath)
                + "/theme_preview/lwp/lwp.xml";
        return new File(lwpXmlPath).exists();
    }

    /**
     * Receives themeManager download callbacks. showProgress picks the on-screen progress bar
     * (true) or the LoadingPopup (false), and most callbacks post their work to the UI thread
     * through the task classes below.
     */
    private class WallpaperDownloadListener implements ResourceDownloader.DownloadCallback {

        final WallpaperDetailActivity activity;
        final boolean showProgress;

        WallpaperDownloadListener(WallpaperDetailActivity act, boolean show) {
            activity = act;
            showProgress = show;
        }

        @Override
        public void onDownloadProgress(int percent) {
            activity.runOnUiThread(new DownloadProgressTask(this, percent));
        }

        @Override
        public void onDownloadFinished(InputStream input) {
            WallpaperDetailActivity.this.runOnUiThread(new SaveWallpaperTask(this, input));
        }

        @Override
        public void onPreviewSteps(int steps) {
            activity.runOnUiThread(new PreviewProgressTask(this, steps));
        }

        /**
         * Unlike onDownloadFinished, this writes, extracts and reloads on the thread that delivers
         * the callback instead of posting to the UI thread.
         */
        @Override
        public void onStreamReceived(InputStream stream) {
            if (showProgress) {
                activity.startProgressAnimation();
            }

            String filePath = BpApplication.themeRootDir + "/wallpaper.lwp";
            File file = new File(filePath);
            // An archive left by an earlier download is deleted before the stream is written to
            // the same path.
            if (file.exists()) {
                file.delete();
            }
            LauncherUtils.writeStream(stream, filePath);
            // Extraction must finish before reloadScene, which reads resDir + "lwp/".
            ArchiveUtils.extract(filePath, resDir);
            activity.reloadScene();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure() {
        }
    }

    private void downloadWallpaper(WallpaperModel model, boolean showProgress) {
        // A null model starts no download.
        if (model == null) return;
        BpApplication.themeManager.download(model.resPath, new WallpaperDownloadListener(this, showProgress));
    }

    private void initInterstitialAd() {
        Logger.i("init splash inter ad ！");
        // Any exception while creating or loading the ad is only logged, which leaves both
        // interstitial flags false.
        try {
            interstitialAd = new InterstitialAd(this);
            String adId = getString(R.string.Interstitial_ad_apply_id);
            AdTracker.trackAdRequest(adId, 2);
            interstitialAd.setAdUnitId(adId);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial finishes the activity; this is how it exits after
                    // the ad was shown from onActivityResult.
                    super.onAdClosed();
                    Logger.d("wallpaper close ad, go to Home");
                    finishWithAnimation();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Logger.i("wallpaper inter ad load failed ！");
                    interstitialFailed = true;
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdLoaded() {
                    Logger.i("wallpaper inter ad loaded！");
                    interstitialLoaded = true;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.i(" wallpaper inter ad open ！");
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            // Loading starts at setup, so the ad may be ready by the time the apply result
            // returns.
            interstitialAd.loadAd(builder.build());
            Logger.i("init wallpaper inter ad --> end ！");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private void showRewardedAd() {
        // Resetting the state for each attempt keeps a previous video from unlocking this one.
        rewardCompleted = false;
        adStartTime = 0;
        unlocked = false;

        // The loading dialog can be cancelled with back but not by touching outside it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.loading_video), true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdClosed() {
                // A close is judged by play time; after a completed video this call returns at
                // once, because completion has already unlocked.
                checkRewardUnlocked();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.i("RewardedVideoAd  -->onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                adStartTime = System.currentTimeMillis();
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.i("RewardedVideoAd  -->onRewardedVideoAdLoaded");
                progressDialog.dismiss();
                // The video is shown only if the instance reports it as loaded.
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Logger.i("RewardedVideoAd  --> onRewarded! currency: " + reward.getType() +
                        "  amount: " + reward.getAmount());
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int code) {
                Logger.w("RewardedVideoAd  --> onRewardedVideoAdFailedToLoad " + code);
                progressDialog.dismiss();
                // A load failure also hides the lock layer and shows the apply button, so the
                // wallpaper can be applied without watching.
                unlockLayer.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                progressDialog.dismiss();
                // Leaving the application hides the lock layer but leaves the apply button as it
                // was.
                unlockLayer.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The completion flag is set before the check, so this call unlocks regardless of
                // play time.
                rewardCompleted = true;
                checkRewardUnlocked();
            }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        String adId = getString(R.string.wallpaper_reward_ad_id);
        AdTracker.trackAdRequest(adId, 4);
        rewardedVideoAd.loadAd(adId, builder.build());
    }

    private class SaveWallpaperTask implements Runnable {

        final WallpaperDownloadListener listener;
        final InputStream stream;

        SaveWallpaperTask(WallpaperDownloadListener listener, InputStream stream) {
            this.listener = listener;
            this.stream = stream;
        }

        @Override
        public void run() {
            // Only popup mode has a LoadingPopup to dismiss here.
            if (!listener.showProgress) {
                listener.activity.previewHelper.dismiss();
            }
            String filePath = BpApplication.themeRootDir + "/wallpaper.lwp";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            LauncherUtils.writeStream(stream, filePath);
            ArchiveUtils.extract(filePath, listener.activity.resDir);
            // The reload follows extraction so the engine finds the new files.
            listener.activity.reloadScene();
        }
    }

    private void initDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    final void setProgressValue(int percent) {
        progressBar.setProgress(percent);
        // The resource format receives the percent as its argument, and a "%" is appended after
        // formatting.
        progressText.setText(String.format(getResources().getString(R.string.splash_progress_text), percent) + "%");
    }

    /**
     * 重新加载动态壁纸场景
     */
    final void reloadScene() {
        // Does nothing while resDir is null, which holds before onFinishedCreateView sets it or
        // when the model extra is missing.
        if (resDir != null) {
            // The scene root is resDir + "lwp/", and this activity is passed as the
            // OnReplaceSenceListener.
            NativeCallbackCenter.onReloadSceneByResDir(this, resDir + "lwp/", true, this);
        }
    }

    private class PreviewProgressTask implements Runnable {

        final WallpaperDownloadListener listener;
        final int steps;

        PreviewProgressTask(WallpaperDownloadListener listener, int steps) {
            this.listener = listener;
            this.steps = steps;
        }

        @Override
        public void run() {
            // In popup mode the LoadingPopup is shown over detail_pre_root with the step count as
            // its maximum. In both modes totalSteps records the count.
            if (!listener.showProgress) {
                listener.activity.previewHelper.show(
                        listener.activity.findViewById(R.id.detail_pre_root));
                listener.activity.previewHelper.setMaxProgress(steps);
            }
            listener.activity.totalSteps = steps;
        }
    }

    private class DownloadProgressTask implements Runnable {

        final WallpaperDownloadListener listener;
        final int progress;

        DownloadProgressTask(WallpaperDownloadListener listener, int percent) {
            this.listener = listener;
            this.progress = percent;
        }

        @Override
        public void run() {
            if (!listener.showProgress) {
                listener.activity.previewHelper.setProgress(progress);
            } else {
                // Converts steps to percent with integer division; for example, 3 of 12 steps
                // gives 3 * 100 / 12 = 25, and 5 of 12 truncates 41.67 to 41.
                if (listener.activity.totalSteps > 0 && listener.showProgress) {
                    listener.activity.setProgressValue(progress * 100 / listener.activity.totalSteps);
                }
            }
        }
    }

    private void showToast(CharSequence text, int duration) {
        // A toast is made directly on the main thread; from any other thread it is posted there.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(this, text, duration).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WallpaperDetailActivity.this, text, duration).show();
                }
            });
        }
    }

    private int getRewardWaitSeconds() {
        // Threshold in whole seconds used by checkRewardUnlocked.
        return 6;
    }

    /**
     * Synchronized, and it runs once in effect: after unlocking, later calls return without a
     * toast. The unlock needs completion or at least 6 whole seconds since adStartTime; a video
     * that never started has played 0 seconds. Seconds are truncated, so 5999 ms counts as 5 and
     * gives a toast, while 7000 ms unlocks.
     */
    private synchronized void checkRewardUnlocked() {
        int playTime = adStartTime == 0 ? 0 : (int) ((System.currentTimeMillis() - adStartTime) / 1000);

        if (unlocked) return;
        if ((rewardCompleted || playTime >= getRewardWaitSeconds())) {
            unlockLayer.setVisibility(View.GONE);
            unlocked = true;
            applyButton.setVisibility(View.VISIBLE);
        } else {
            showToast(getString(R.string.unlock_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * 关闭页面
     */
    public void finishWithAnimation() {
        // overridePendingTransition follows finish, so the custom animation applies to this close.
        finish();
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    protected void initViews() {
        adPageLayout = findViewById(R.id.rl_ad_page);
        adViewLayout = findViewById(R.id.rl_ad_view);
        adContainer = findViewById(R.id.frame_ad_container);

        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress);
        // Must follow the progressBar and progressText lookups, which setProgressValue uses.
        setProgressValue(0);

        findViewById(R.id.iv_detail_back).setOnClickListener(this);

        applyButton = findViewById(R.id.bt_detail_apply);
        applyButton.setOnClickListener(this);

        unlockLayer = findViewById(R.id.rl_unlock);
        findViewById(R.id.btn_unlock).setOnClickListener(this);
        findViewById(R.id.btn_giv_up).setOnClickListener(this);
    }

    /**
     * Runs on the UI thread and creates one non-cancelable spinner lazily, then reuses it. If the
     * dialog is already showing it is dismissed and shown again, and an empty message keeps the
     * previous text.
     */
    public void showLoadingDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialog(WallpaperDetailActivity.this);
                        loadingDialog
                                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(message))
                            loadingDialog.setMessage(message);
                        loadingDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("WallpaperSet:requestCode = " + requestCode + "  resultCode = " + resultCode);
        // Other request codes are handled only by super.
        if (requestCode == WallpaperUtils.REQUEST_APPLY_WALLPAPER) {
            // Cleared for every result of the apply request, whatever its outcome.
            applyPending = false;
            if (resultCode != RESULT_OK) {
                if (Build.MANUFACTURER.equalsIgnoreCase("vivo") && requestCode == WallpaperUtils.REQUEST_APPLY_WALLPAPER) {
                    // vivo 机型按设置成功处理
                    applied = true;
                    // This path stores the wallpaper path but skips the SettingsDatabaseHelper
                    // updates that RESULT_OK performs.
                    AppPreferences.getInstance().setWallpaperPath(resDir);
                    LauncherUtils.showToast(getApplicationContext(), R.string.hint_set_wallpaper_success);
                } else {
                    LauncherUtils.showToast(getApplicationContext(), R.string.hint_set_wallpaper_failure);
                }
            } else {
                applied = true;
                SettingsDatabaseHelper.getInstance(this).setPreviewSet(false);
                SettingsDatabaseHelper.getInstance(this).saveResDir(false, resDir + "lwp");
                AppPreferences.getInstance().setWallpaperPath(resDir);
                LauncherUtils.showToast(getApplicationContext(), R.string.hint_set_wallpaper_success);
            }

            // When the interstitial is loaded and the device check passes, it is shown, and
            // onAdClosed finishes the activity later.
            if (interstitialLoaded) {
                if (DeviceUtils.shouldSkipReset()) {
                    // When shouldSkipReset is true the activity stays open: no ad is shown and
                    // nothing finishes it here.
                    return;
                } else {
                    interstitialAd.show();
                }
            }
            // Finishes at once when the interstitial failed or is still loading.
            if (interstitialFailed || interstitialAd.isLoading()) {
                finishWithAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the extra call adds the custom exit transition.
        super.onBackPressed();
        finishWithAnimation();
    }

    @Override
    public void onReplaceStart() {

    }

    @Override
    public void onReplaceEnd() {
        // These view changes run on the UI thread. They reveal the apply button and hide the ad
        // page and the native-ad mode's loading dialog regardless of unlock state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyButton.setVisibility(View.VISIBLE);
                adPageLayout.setVisibility(View.GONE);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_detail_apply:
                Analytics.logEvent("L_Theme_Center", "Wallpaper_Apply", wallpaperModel.pkgName, 0);
                // applyPending stays true until onActivityResult handles REQUEST_APPLY_WALLPAPER.
                // The path has no trailing slash, unlike the one reloadScene uses.
                applyPending = true;
                wallpaperStyle = WallpaperUtils.getStyle(this, wallpaperModel.wallpaperType);
                WallpaperUtils.applyWallpaper(this, resDir + "lwp", wallpaperStyle);
                break;

            case R.id.iv_detail_back:
                this.finishWithAnimation();
                break;

            // Giving up leaves the page exactly as the back button does.
            case R.id.btn_giv_up:
                this.finishWithAnimation();
                break;

            case R.id.btn_unlock:
                showRewardedAd();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!LauncherUtils.isAppForeground(this)) {
            if (applyPending) {

            } else {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rewarded ad is released before the engine is ended with Cocos2dxHelper.end.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        Cocos2dxHelper.end();
    }

    @Override
    protected void onFinishedCreateView(Bundle bundle) {
        super.onFinishedCreateView(bundle);
        Log.i("wallpaperset", Build.MANUFACTURER);
        // Registers this activity for the engine's scene callbacks.
        NativeCallbackCenter.setListener(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        // Without the "wallpapermodel" extra, or with a null value, setup stops here: no views are
        // bound, no ad is loaded and resDir stays null.
        if (extras != null && extras.containsKey("wallpapermodel")) {
            wallpaperModel = extras.getParcelable("wallpapermodel");
            if (wallpaperModel == null) {
                return;
            }

            useNativeAd = AppPreferences.getInstance().isLoadNativeAdWallpaper();
            initViews();

            initInterstitialAd();

            // resDir is set before the scene is reloaded or a download starts, since both use it.
            resDir = PathUtils.getResDir(wallpaperModel.resPath);
            previewHelper = new LoadingPopup(this, findViewById(R.id.detail_pre_root), wallpaperModel.pkgName);
            initDisplayMetrics();
            // Native-ad mode keeps the ad page and shows the loading dialog until the scene has
            // loaded (onReplaceEnd); both modes then load the wallpaper.
            if (useNativeAd) {
                Logger.d("load native ad");
                showLoadingDialog("Loading...");
            } else {
                Logger.d("download wallpaper");
                if (adPageLayout != null) {
                    adPageLayout.setVisibility(View.GONE);
                }
            }

            // Type 1 checks resPath and type 3 checks moviePath; any other type neither reloads
            // nor downloads. Both downloads pass showProgress false, so progress appears in the
            // LoadingPopup.
            if (wallpaperModel.wallpaperType == 1) {
                if (isThemeDownloaded(wallpaperModel.resPath)) {
                    reloadScene();
                } else {
                    downloadWallpaper(wallpaperModel, false);
                }
            } else if (wallpaperModel.wallpaperType == 3) {
                if (isThemeDownloaded(wallpaperModel.moviePath)) {
                    reloadScene();
                } else {
                    downloadWallpaper(wallpaperModel, false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The rewarded ad is paused and resumed with the activity lifecycle.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
    }

    @Override
    public void onReplaceEnd(String path) {
        // This overload only logs the path it receives.
        Log.i("cocos 64 ", "path = " +path);
    }

}
