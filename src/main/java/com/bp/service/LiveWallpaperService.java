/*
 * Live wallpaper service whose engine asks NativeCallbackCenter to reload a scene from a resource
 * folder held in SettingsStore. An engine running in the system preview uses the preview folder
 * when one has been marked set, and otherwise uses the stored real folder. It reloads when its
 * surface is created and when it becomes visible, but only if the folder differs from the one it
 * last showed.
 */
package com.bp.service;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.h.a.a.SettingsStore;
import com.bp.util.Logger;

/**
 * The app's live wallpaper for engine scenes (type 1). Its engine shows the scene folder stored
 * as the real resource dir, or, while the system picker previews a wallpaper that is not set
 * yet, the preview dir; it reloads when it becomes visible with another folder.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new SceneEngine();
    }

    /** The folder this engine shows. */
    String resourceDir(boolean preview) {
        // Read fresh on each call, so a folder that WallpaperUtils saves before opening the picker
        // is seen when the preview engine starts.
        SettingsStore settings = SettingsDatabaseHelper.getInstance(this);
        if (preview && settings.isPreviewSet()) {
            return settings.getResDir(true);
        }
        return settings.getResDir(false);
    }

    class SceneEngine extends Engine {
        /**
         * Folder last sent to the reload, kept separately by each engine; null until the first
         * show.
         */
        private String shownDir;

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                show(resourceDir(isPreview()));
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            show(resourceDir(isPreview()));
        }

        private void show(String dir) {
            // A null folder has nothing to show, and an unchanged folder skips a costly reload on
            // every visibility change.
            if (dir == null || dir.equals(shownDir)) {
                return;
            }
            Logger.info("live wallpaper scene " + dir);
            shownDir = dir;
            NativeCallbackCenter.onReloadSceneByResDir(LiveWallpaperService.this, dir, isPreview(), null);
        }
    }
}
