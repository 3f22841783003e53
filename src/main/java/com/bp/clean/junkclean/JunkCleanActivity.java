/*
 * onCreate sets the running status, then, on a pool thread, adds up the bytes cleaned from the
 * internal and external cache folders and hands the sum to CleanUtils.reportCleaned.
 */
package com.bp.clean.junkclean;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bp.clean.utils.CleanUtils;
import com.bp.util.ThreadPools;

import java.io.File;

import live.wallpaper.neon.animal.R;

/**
 * Junk clean: deletes the app's cache files (internal and external cache folders) and returns the
 * bytes deleted as "cleansize" with RESULT_OK. Started from the left page ("fromleft") it closes
 * at once; otherwise it shows the result.
 */
public class JunkCleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        final TextView status = findViewById(R.id.tv_clean_status);
        status.setText(R.string.junk_running);
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long size = clean(getCacheDir()) + clean(getExternalCacheDir());
                CleanUtils.reportCleaned(JunkCleanActivity.this, status, size);
            }
        });
    }

    /** Deletes what the folder holds, keeping the folder; returns the bytes of the deleted files. */
    private static long clean(File dir) {
        long size = 0;
        // getExternalCacheDir can be null when shared storage is missing. A null folder or one
        // that cannot be listed counts as 0 bytes.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += clean(file);
                // A subfolder is emptied first because File.delete removes only empty folders. The
                // folder's own entry adds no bytes.
                file.delete();
            } else {
                long length = file.length();
                // The size is read before deleting and counted only if the delete works. For
                // example, files of 4 KB and 6 KB where the second delete fails count as 4 KB.
                if (file.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }
}
