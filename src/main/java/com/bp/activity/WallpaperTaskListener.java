/*
 * Preload task listener for one wallpaper model: progress and completion reach the UI thread as
 * ProgressUpdateRunnable and ApplyWallpaperRunnable, and are dropped once the activity is
 * finishing or destroyed.
 */
package com.bp.activity;

import com.bp.model.WallpaperModel;

class WallpaperTaskListener implements WallpaperPreloadTask.Listener {
		final ActMainActivity activity;
		final WallpaperModel model;
		WallpaperTaskListener(ActMainActivity activity, WallpaperModel model) {
			this.activity = activity;
			this.model = model;
		}
		@Override
		public void onProgress(int progress) {
			if(activity.isFinishing()||activity.isDestroyed()){
				return ;
			}
			activity.runOnUiThread(new ProgressUpdateRunnable(this, progress));
		}
		@Override
		public void onComplete() {
			if(activity.isFinishing()||activity.isDestroyed()){
				return ;
			}
			activity.runOnUiThread(new ApplyWallpaperRunnable(this));
		}
	}
