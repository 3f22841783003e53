/*
 * Fetches the wallpaper list for this app's package and default type while a loading dialog shows.
 * It opens one wallpaper picked at random and always finishes itself afterwards, so the screen
 * lasts for exactly one request.
 */
package com.bp.launcher.activity;

import android.os.Bundle;

import com.bp.launcher.fragment.WallpaperCategoryFragment;
import com.bp.model.WallpaperModel;
import com.bp.request.ListRequest;
import com.bp.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

import live.wallpaper.neon.animal.R;

/**
 * The lucky box: one of the server's wallpapers picked at random, whose screen opens in place of
 * this one.
 */
public class LuckyBoxActivity extends LauncherBaseActivity {
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading(getString(R.string.lucky_box_loading));
        new ListRequest<WallpaperModel>("api/wallpapers", new TypeToken<List<WallpaperModel>>() {}.getType())
                .param("type", getString(R.string.default_type_code))
                .param("pkgName", getPackageName())
                .execute(new ListRequest.Callback<WallpaperModel>() {
                    @Override
                    public void onList(List<WallpaperModel> list) {
                        // An answer that arrives after the user has left opens nothing.
                        if (isFinishing()) {
                            return;
                        }
                        if (list == null || list.isEmpty()) {
                            ToastUtils.show(R.string.lucky_box_failed);
                        } else {
                            // nextInt(size) returns 0 to size - 1, so with five wallpapers any of
                            // positions 0 to 4 can come up.
                            WallpaperCategoryFragment.openWallpaper(LuckyBoxActivity.this,
                                    list.get(random.nextInt(list.size())));
                        }
                        // Runs for both outcomes. The wallpaper screen was already started above,
                        // so finishing here does not cancel it.
                        exitActivity();
                    }
                });
    }
}
