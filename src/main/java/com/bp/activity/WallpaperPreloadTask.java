package com.bp.activity;

import android.content.Context;

import com.bp.BpApplication;
import com.bp.util.ArchiveUtils;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;

import java.io.File;
import java.io.InputStream;

/**
 * Gets one live wallpaper ready for the carousel: fetches its archive (from the app's assets when
 * fromAssets, else through the downloader), unpacks it into dirPath under the app's root and
 * reports progress and completion to its listener from a pool thread. status is 0 idle, 1 loading,
 * 2 ready; a wallpaper already unpacked (its lwp/lwp.xml exists) starts ready. getPath() is the
 * scene folder the engine loads.
 */
public class WallpaperPreloadTask {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_READY = 2;

    public final int index;
    public final String dirPath;
    public volatile int status;
    public Listener listener;
    private final String path;
    private final byte wallpaperType;
    private final boolean fromAssets;
    private volatile boolean cancelled;

    public interface Listener {
        void onProgress(int progress);

        void onComplete();
    }

    public WallpaperPreloadTask(int index, String path, byte wallpaperType, boolean fromAssets) {
        this.index = index;
        this.path = path;
        this.wallpaperType = wallpaperType;
        this.fromAssets = fromAssets;
        this.dirPath = BpApplication.rootPath + File.separator + "wallpapers" + File.separator
                + folderName(path);
        this.status = new File(getPath(), "lwp.xml").isFile() ? STATUS_READY : STATUS_IDLE;
    }

    /** The folder name of an archive path: its last segment without the extension. */
    private static String folderName(String path) {
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getPath() {
        return dirPath + File.separator + "lwp" + File.separator;
    }

    /** Reports completion at once when ready; otherwise loads unless a load is running. */
    public void start() {
        cancelled = false;
        if (status == STATUS_READY) {
            notifyComplete();
            return;
        }
        if (status == STATUS_LOADING) {
            return;
        }
        status = STATUS_LOADING;
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /** Drops the running load's results; a later start() loads again. */
    public void cancel() {
        cancelled = true;
    }

    private void load() {
        try {
            InputStream in = openArchive();
            if (in == null) {
                status = STATUS_IDLE;
                return;
            }
            String archive = dirPath + ".lwp";
            new File(archive).getParentFile().mkdirs();
            LauncherUtils.writeStream(in, archive);
            if (cancelled) {
                status = STATUS_IDLE;
                return;
            }
            notifyProgress(50);
            boolean unpacked = ArchiveUtils.extract(archive, dirPath);
            new File(archive).delete();
            if (!unpacked || !new File(getPath(), "lwp.xml").isFile() || cancelled) {
                status = STATUS_IDLE;
                return;
            }
            status = STATUS_READY;
            notifyProgress(100);
            notifyComplete();
        } catch (Exception e) {
            Logger.printException(e);
            status = STATUS_IDLE;
        }
    }

    private InputStream openArchive() throws Exception {
        Context context = BpApplication.getAppContext();
        if (fromAssets) {
            return context.getAssets().open(path);
        }
        // TODO(issue 3): fetch the archive at path through the downloader (ResourceDownloader,
        // BpApplication.themeManager.download) and report its onDownloadProgress through
        // notifyProgress; until it is in this tree, remote wallpapers stay idle.
        Logger.warn("preload: no downloader for " + path + " (type " + wallpaperType + ")");
        return null;
    }

    private void notifyProgress(int progress) {
        if (listener != null && !cancelled) {
            listener.onProgress(progress);
        }
    }

    private void notifyComplete() {
        if (listener != null && !cancelled) {
            listener.onComplete();
        }
    }
}
