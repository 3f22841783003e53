/*
 * Owns a single surface view, created in the constructor, that every method acts on. onDestroy
 * detaches that view, and after that the layout holds no surface.
 */
package com.bp.module.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.util.Logger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Holds the engine surface behind the carousel. showPreview shows or hides the whole layout;
 * setWallpaper hands the selected page's scene folder to the engine, which reports the loaded
 * scene through NativeCallbackCenter. Pause, resume, destroy and back follow the screen.
 */
public class WallpaperLayoutManager extends FrameLayout {
    private final Cocos2dxGLSurfaceView surfaceView;

    public WallpaperLayoutManager(Context context) {
        this(context, null);
    }

    public WallpaperLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new Cocos2dxGLSurfaceView(context);
        // MATCH_PARENT in both directions so the engine draws over the whole layout area.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView() {
        return surfaceView;
    }

    public void showPreview(boolean show) {
        // INVISIBLE keeps the layout's size and place, unlike GONE. Hiding does not pause the
        // surface; only the pause, back and destroy calls do that.
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            surfaceView.onResume();
        }
    }

    /**
     * Loads the scene of path (a wallpaper's ".../lwp/" folder) for type 1 and 3 pages; previewPath
     * is the page's still image, which the carousel page itself shows.
     */
    public void setWallpaper(byte wallpaperType, String previewPath, String path) {
        Logger.debug("setWallpaper type = " + wallpaperType + " preview = " + previewPath + " path = " + path);
        // Types 0 and 2 load nothing here, so the engine keeps showing its last scene.
        if (wallpaperType == 1 || wallpaperType == 3) {
            NativeCallbackCenter.onReloadSceneByResDir(getContext(), path, true, null);
        }
    }

    public void onResume() {
        // A hidden preview stays paused on resume; showPreview(true) resumes it later.
        if (getVisibility() == View.VISIBLE) {
            surfaceView.onResume();
        }
    }

    public void onPause() {
        surfaceView.onPause();
    }

    public void onBackPressed() {
        surfaceView.onPause();
    }

    public void onDestroy() {
        // Paused before removal so the surface stops rendering before it leaves the hierarchy.
        surfaceView.onPause();
        removeView(surfaceView);
    }
}
