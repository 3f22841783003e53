/*
 * download maps the URL to a file named by getThemeFolder under cache/lwp and reuses that file if
 * it exists. Otherwise it streams the archive to a .part file on the pool, renames it into place
 * and opens it. Callbacks run on the pool thread for a download and on the caller's thread for a
 * cached archive.
 */
package com.bp.download;

import com.bp.data.net.base.AppContextHolder;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches wallpaper archives from the backend into the app's cache. An archive fetched before is
 * handed over at once, on the calling thread, through onStreamReceived. Otherwise the download
 * runs on the shared pool and reports onStart, onPreviewSteps (the number of progress steps,
 * 100), onDownloadProgress (the percent done) and then onDownloadFinished with the archive, or
 * onFailure.
 */
public class ResourceDownloader {
    /**
     * Progress runs from 0 to 100, so each percent is also a step.
     */
    private static final int STEPS = 100;

    public interface DownloadCallback {
        void onStart();

        void onPreviewSteps(int steps);

        void onDownloadProgress(int percent);

        void onDownloadFinished(InputStream input);

        void onStreamReceived(InputStream stream);

        void onFailure();
    }

    /**
     * The folder name of a wallpaper: its archive's file name without the extension, for example
     * "neon_cat" for ".../lwp/neon_cat.zip". Null for a null path.
     */
    public String getThemeFolder(String resPath) {
        if (resPath == null) {
            return null;
        }
        // Query and fragment are cut first, so ".../neon_cat.zip?v=2" still gives "neon_cat". A
        // name whose only dot is its first character, like ".zip", is kept whole, because dot must
        // be above 0.
        String name = resPath.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public void download(final String resPath, final DownloadCallback callback) {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "lwp");
        // mkdirs returns false when the folder already exists, and the result is not needed.
        dir.mkdirs();
        final File archive = new File(dir, getThemeFolder(resPath) + ".zip");
        // isFile ignores a folder of that name and any leftover .part file.
        if (archive.isFile()) {
            try {
                // The stream is opened here and not closed here, so the callback owns it.
                callback.onStreamReceived(new FileInputStream(archive));
            } catch (IOException e) {
                callback.onFailure();
            }
            return;
        }
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                // Writing to a .part file and renaming only after success keeps an interrupted
                // download from counting as a cached archive next time.
                File part = new File(archive.getPath() + ".part");
                try {
                    fetch(resPath, part, callback);
                    if (!part.renameTo(archive)) {
                        throw new IOException("cannot keep " + archive);
                    }
                } catch (IOException e) {
                    Logger.warn("download failed: " + e);
                    // Removes the partial file so the next attempt starts clean.
                    part.delete();
                    callback.onFailure();
                    return;
                }
                try {
                    // The archive is reopened from disk rather than kept in memory.
                    callback.onDownloadFinished(new FileInputStream(archive));
                } catch (IOException e) {
                    callback.onFailure();
                }
            }
        });
    }

    private static void fetch(String url, File target, DownloadCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // getContentLength gives -1 when the server sends no length. Percent then stays 0
            // until the final 100.
            long length = conn.getContentLength();
            callback.onPreviewSteps(STEPS);
            int reported = 0;
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: with length 2048, after 1024 bytes done*100/2048 = 50. min caps a
                    // server that sends more than it announced at 100.
                    int percent = length > 0 ? (int) Math.min(STEPS, done * STEPS / length) : 0;
                    // Reports only when the whole percent rises, so there are at most 100 progress
                    // calls.
                    if (percent > reported) {
                        reported = percent;
                        callback.onDownloadProgress(percent);
                    }
                }
            }
            // Makes sure 100 is reported exactly once, including when the length was unknown.
            if (reported < STEPS) {
                callback.onDownloadProgress(STEPS);
            }
        } finally {
            conn.disconnect();
        }
    }
}
