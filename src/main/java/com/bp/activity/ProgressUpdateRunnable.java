/*
 * Runnable posted by WallpaperTaskListener.onProgress that shows a task's download percentage, for
 * example 42 as 42%, but only while its page is the selected one.
 */
package com.bp.activity;

import android.view.View;

class ProgressUpdateRunnable implements Runnable {
		final WallpaperTaskListener listener;
		final int progress;
		ProgressUpdateRunnable(WallpaperTaskListener listener, int progress) {
			this.listener = listener;
			this.progress = progress;
		}
		@Override
		public void run() {
			if (listener.model.task.index == listener.activity.currentIndex) {
				listener.activity.progressBar.setProgress(progress);
				listener.activity.progressText.setText(progress + "%");
				listener.activity.progressLayout.setVisibility(View.VISIBLE);
			}
		}
	}
