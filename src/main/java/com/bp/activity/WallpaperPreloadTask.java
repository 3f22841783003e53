/*
 * status is the state shared between the caller and the pool threads. start moves it from idle to
 * loading; unpack moves it on to ready, and unpack or a failure moves it back to idle. cancel does
 * not stop any work: it only mutes the listener and makes unpack discard its result. Set the
 * listener before start. Reports from a load come on pool threads, but the already-ready case
 * reports on the thread that called start.
 */
package com.bp.activity;

import com.bp.BpApplication;
import com.bp.download.ResourceDownloader;
import com.bp.j.prefs.PathUtils;
import com.bp.util.ArchiveUtils;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;

import java.io.File;
import java.io.InputStream;

/**
 * Gets one live wallpaper ready for the carousel: fetches its archive (from the app's assets when
 * fromAssets, else through BpApplication.themeManager), unpacks it into dirPath under the app's
 * root and reports the download's progress, then completion, to its listener from a pool thread.
 * status is 0 idle, 1 loading, 2 ready; a wallpaper already unpacked (its lwp/lwp.xml exists)
 * starts ready. getPath() is the scene folder the engine loads; the wallpaper type does not
 * change how it is fetched.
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
    private final boolean fromAssets;
    private volatile boolean cancelled;

    public interface Listener {
        void onProgress(int progress);

        void onComplete();
    }

    public WallpaperPreloadTask(int index, String path, byte wallpaperType, boolean fromAssets) {
        this.index = index;
        this.path = path;
        this.fromAssets = fromAssets;
        this.dirPath = new File(PathUtils.getResDir(path)).getPath();
        // A wallpaper unpacked by an earlier run is detected here by its lwp.xml, so start reports
        // it complete without fetching it again.
        this.status = new File(getPath(), "lwp.xml").isFile() ? STATUS_READY : STATUS_IDLE;
    }

    public String getPath() {
        // Ends with a separator so callers can append a file name directly: dirPath D gives
        // D/lwp/.
        return dirPath + File.separator + "lwp" + File.separator;
    }

    /** Reports completion at once when ready; otherwise loads unless a load is running. */
    public void start() {
        // Clearing the flag first also turns reports back on for a load that is still running,
        // because that load is not started again.
        cancelled = false;
        if (status == STATUS_READY) {
            notifyComplete();
            return;
        }
        // A second start while loading neither begins a second fetch nor reports; the running load
        // reports when it ends.
        if (status == STATUS_LOADING) {
            return;
        }
        status = STATUS_LOADING;
        if (fromAssets) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        unpack(BpApplication.getAppContext().getAssets().open(path));
                    } catch (Exception e) {
                        Logger.printException(e);
                        // A failure goes back to idle without telling the listener, so the next
                        // start tries again.
                        status = STATUS_IDLE;
                    }
                }
            });
            return;
        }
        // The download runs on the same pool and reports through these callbacks; no pool thread
        // waits for it.
        BpApplication.themeManager.download(path, new ResourceDownloader.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPreviewSteps(int steps) {
            }

            @Override
            public void onDownloadProgress(int percent) {
                notifyProgress(percent);
            }

            @Override
            public void onDownloadFinished(InputStream input) {
                // Runs on the downloader's thread, which the comment above places on the pool, so
                // the unpacking blocks no screen.
                unpack(input);
            }

            @Override
            public void onStreamReceived(final InputStream stream) {
                // A cached archive comes at once on the calling thread: unpack it on the pool.
                ThreadPools.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        unpack(stream);
                    }
                });
            }

            @Override
            public void onFailure() {
                // Only the status goes back to idle; the listener hears nothing of the failure.
                status = STATUS_IDLE;
            }
        });
    }

    /** Drops the running load's results; a later start() loads again. */
    public void cancel() {
        cancelled = true;
    }

    /** Unpacks the archive stream into dirPath; ready and complete once lwp/lwp.xml is there. */
    private void unpack(InputStream in) {
        try {
            // The archive is written beside the folder as dirPath + ".lwp", for example D.lwp. It
            // is deleted after extraction whether or not extraction worked.
            String archive = dirPath + ".lwp";
            new File(archive).getParentFile().mkdirs();
            LauncherUtils.writeStream(in, archive);
            // A cancel that comes during the write skips extraction. The second cancelled check
            // below catches a cancel that comes during extraction.
            boolean unpacked = !cancelled && ArchiveUtils.extract(archive, dirPath);
            new File(archive).delete();
            if (!unpacked || !new File(getPath(), "lwp.xml").isFile() || cancelled) {
                status = STATUS_IDLE;
                return;
            }
            status = STATUS_READY;
            notifyComplete();
        } catch (Exception e) {
            Logger.printException(e);
            status = STATUS_IDLE;
        }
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
