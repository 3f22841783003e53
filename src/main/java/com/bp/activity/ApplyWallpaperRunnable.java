/*
 * Runnable posted by WallpaperTaskListener.onComplete: if the finished task still belongs to the
 * selected page, it passes the model's preview and task paths to the activity and clears the
 * progress display.
 */
package com.bp.activity;

import android.view.View;

import com.bp.util.Logger;

class ApplyWallpaperRunnable implements Runnable{
		final WallpaperTaskListener listener;
		ApplyWallpaperRunnable(WallpaperTaskListener listener){
			this.listener = listener;
		}
		@Override
		public void run() {
	        try {
				if (listener.model.task.index == listener.activity.currentIndex) {
					listener.activity.applyWallpaperPreview(listener.model.wallpaperType, listener.model.getPreviewPath(), listener.model.task.getPath());
                    listener.activity.progressLayout.setVisibility(View.GONE);
					listener.activity.resetProgress();
				}
	        } catch (Exception e) {
	            Logger.printException(e);
	        }
	    }
	}
