/*
 * Shows one wallpaper passed in the launching intent and lets the user set it as the device
 * wallpaper. onCreate reads the WallpaperModel extra and starts an asynchronous bitmap load of its
 * guidePath. On success it stores the bitmap and reveals the apply button; on failure it shows a
 * toast and exits. A tap on the button runs applyWallpaper, which sets the wallpaper from the
 * stored bitmap, saves a local path in preferences and broadcasts the change. The isApplying flag
 * ignores repeat taps until an apply fails.
 */
package com.bp.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bp.core.callback.LoadCallback;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.PathUtils;
import com.bp.model.WallpaperModel;
import com.bp.util.Analytics;
import com.bp.util.DeviceUtils;
import com.bp.util.LauncherUtils;
import com.google.android.gms.ads.InterstitialAd;

import live.wallpaper.neon.animal.R;

public class StaticWallpaperActivity extends LauncherBaseActivity {
    private WallpaperModel wallpaperModel;
    private ImageView wallpaperView;
    private TextView applyButton;
    private Bitmap wallpaperBitmap;
    private InterstitialAd interstitialAd;
    /**
     * Set on the first tap and cleared only in applyWallpaper's failure branch. After a successful
     * apply, further taps do nothing.
     */
    private volatile boolean isApplying = false;
    private boolean showAdAfterApply = false;
    private boolean finishAfterApply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide statusbar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle bundle = getIntent().getExtras();
        // Without the model extra, onCreate returns before setContentView, so the activity has no
        // layout and no load starts.
        if (bundle == null || !bundle.containsKey("wallpapermodel")) {
            return;
        }

        wallpaperModel = bundle.getParcelable("wallpapermodel");
        if (wallpaperModel == null) {
            return;
        }

        setContentView(R.layout.activity_static_wallpaper);
        wallpaperView = findViewById(R.id.iv_wallpaper);
        applyButton = findViewById(R.id.bt_wallpaper_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isApplying) {
                    return;
                }
                isApplying = true;
                applyWallpaper();

                // showAdAfterApply and finishAfterApply decide what follows the apply. When the ad
                // path is taken on a device where ads are blocked, the method returns without
                // exiting.
                if (showAdAfterApply) {
                    if (!DeviceUtils.isAdBlocked()) {
                        interstitialAd.show();
                    } else {
                        return;
                    }
                }

                if (finishAfterApply) {
                    exitActivity();
                }
                // An interstitial that is still loading is not waited for; the screen closes
                // instead.
                if (interstitialAd != null && interstitialAd.isLoading()) {
                    exitActivity();
                }
            }
        });

        // Both callbacks post their work through runOnUiThread before touching views or the
        // wallpaperBitmap field.
        LauncherUtils.loadBitmap(StaticWallpaperActivity.this, wallpaperModel.guidePath, new LoadCallback() {
            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(StaticWallpaperActivity.this, "Load Wallpaper Failure", Toast.LENGTH_SHORT).show();
                        exitActivity();
                    }
                });
            }

            @Override
            public void onSuccess(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        wallpaperBitmap = bitmap;
                        wallpaperView.setImageBitmap(bitmap);
                        // The button is made visible in the same runnable that assigns
                        // wallpaperBitmap, so the bitmap is already set when this runs.
                        applyButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    private void applyWallpaper() {
        // The analytics event is logged only when the model has a non-empty package name.
        if (wallpaperModel != null && !TextUtils.isEmpty(wallpaperModel.pkgName)) {
            Analytics.logEvent("L_Theme_Center", "Static_Apply", wallpaperModel.pkgName, 0);
        }
        // On success, the saved path is the one PathUtils.getLocalPath derives from guidePath. The
        // action_wallpaper_change broadcast reaches receivers such as ThemeListActivity's, and
        // RESULT_OK reports the change to the caller.
        if (LauncherUtils.setWallpaper(StaticWallpaperActivity.this, wallpaperBitmap)) {
            AppPreferences.getInstance().setWallpaperPath(PathUtils.getLocalPath(wallpaperModel.guidePath));
            Intent intent = new Intent();
            intent.setAction("action_wallpaper_change");
            sendBroadcast(intent);
            setResult(RESULT_OK);
            Toast.makeText(this, getContext().getString(R.string.hint_set_wallpaper_success), Toast.LENGTH_SHORT).show();
        } else {
            // The apply button works again, so the user can retry.
            isApplying = false;
            Toast.makeText(this, getContext().getString(R.string.hint_set_wallpaper_failure), Toast.LENGTH_SHORT).show();
        }
    }
}
