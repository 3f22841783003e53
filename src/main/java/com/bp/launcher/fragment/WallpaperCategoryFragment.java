/*
 * Shows one wallpaper category as a three-column grid. newInstance stores the category code in the
 * arguments, loadData asks the server for that category's list, and the list goes to showList with
 * the shared adapter. A tap logs an event and opens the wallpaper through openWallpaper, which is
 * static and needs only an Activity and the item.
 */
package com.bp.launcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.activity.WallpaperDetailActivity;
import com.bp.model.WallpaperModel;
import com.bp.request.ListRequest;
import com.bp.util.Analytics;
import com.bp.util.ImageLoader;
import com.bp.util.LauncherUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A category's wallpapers from the server in a grid; a tap opens the wallpaper's screen.
 */
public class WallpaperCategoryFragment extends RefreshBaseFragment {
    private static final String ARG_CODE = "code";

    /**
     * One adapter per fragment instance; its listener loads each cell's preview image from
     * previewPath and handles taps.
     */
    private final PreviewGridAdapter<WallpaperModel> adapter = new PreviewGridAdapter<>(200, new PreviewGridAdapter.Listener<WallpaperModel>() {
        @Override
        public void loadPreview(ImageView view, WallpaperModel item) {
            ImageLoader.load(view.getContext(), view, item.previewPath);
        }

        @Override
        public void onItemClick(WallpaperModel item) {
            Analytics.logEvent("L_Wallpaper_Store", "Wallpaper_Click", item.pkgName, 0);
            openWallpaper(getActivity(), item);
        }
    });

    /**
     * The code travels in the fragment arguments, so loadData can read it back even after the
     * system recreates the fragment.
     */
    public static WallpaperCategoryFragment newInstance(int code) {
        WallpaperCategoryFragment fragment = new WallpaperCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a wallpaper's screen by its type, as the notify page does: 0 the static wallpaper
     * screen, 2 the other app's package, else the live wallpaper detail.
     */
    public static void openWallpaper(Activity activity, WallpaperModel item) {
        // Type 2 opens another app's package instead of a screen of this app, so no extra is sent.
        if (item.wallpaperType == 2) {
            LauncherUtils.openPackage(activity, item.pkgName);
            return;
        }
        // Type 0 goes to the static screen named by a class string; every other value, such as 1,
        // goes to WallpaperDetailActivity.
        Intent intent = item.wallpaperType == 0
                ? new Intent().setClassName(activity, "com.bp.launcher.activity.StaticWallpaperActivity")
                : new Intent(activity, WallpaperDetailActivity.class);
        // Both screens receive the whole model under the extra key "wallpapermodel".
        intent.putExtra("wallpapermodel", item);
        activity.startActivity(intent);
    }

    @Override
    protected void loadData() {
        // Requests api/wallpapers with type set to the argument code and pkgName set to this app's
        // package, and parses the result as List<WallpaperModel> through the TypeToken.
        // getArguments() must be set, as newInstance does.
        new ListRequest<WallpaperModel>("api/wallpapers", new TypeToken<List<WallpaperModel>>() {}.getType())
                .param("type", String.valueOf(getArguments().getInt(ARG_CODE)))
                .param("pkgName", requireContext().getPackageName())
                .execute(new ListRequest.Callback<WallpaperModel>() {
                    @Override
                    public void onList(List<WallpaperModel> list) {
                        // showList fills the grid adapter with the received list.
                        showList(adapter, list);
                    }
                });
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }
}
