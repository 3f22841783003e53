/*
 * Inherits resourceDir from the scene service but replaces its engine with one that plays a video.
 * On surface creation the engine finds the first .mp4 in the folder, builds a MediaPlayer on the
 * surface, loops it, and mutes it unless audio is enabled. Visibility changes pause and resume
 * playback, and destroying the surface releases the player. Volume is read once per surface, so an
 * audio change applies only when a new surface is created.
 */
package com.bp.service;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.util.Logger;

import java.io.File;

/**
 * The app's live wallpaper for videos (type 3): plays the video file of the resource folder in a
 * loop on the wallpaper surface, with sound when the audio switch is on.
 */
public class VideoWallpaperService extends LiveWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /** The first .mp4 file of dir, or null. */
    static File findVideo(String dir) {
        // listFiles returns null for a path that is not a readable folder; its order is not
        // defined, so "first" is whichever file the file system lists first.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // The lower-case comparison makes CLIP.MP4 match too.
                if (file.getName().toLowerCase().endsWith(".mp4")) {
                    return file;
                }
            }
        }
        return null;
    }

    class VideoEngine extends Engine {
        /**
         * Null when no video was found and after release; the visibility handler checks this.
         */
        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            File video = findVideo(resourceDir(isPreview()));
            if (video == null) {
                return;
            }
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setDataSource(video.getAbsolutePath());
                player.setLooping(true);
                float volume = SettingsDatabaseHelper.getInstance(VideoWallpaperService.this).isAudioEnabled() ? 1f : 0f;
                player.setVolume(volume, volume);
                // The synchronous prepare blocks until the file is ready, and start must come
                // after it.
                player.prepare();
                player.start();
            } catch (Exception e) {
                // A failure is only logged, and the wallpaper then shows no video.
                Logger.printException(e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (player != null) {
                player.release();
                // Cleared so a later visibility change does not touch the released player.
                player = null;
            }
        }
    }
}
