/*
 * onCreate shows the running status, runs boost on a pool thread and passes the result, with the
 * status view, to CleanUtils.reportCleaned. boost is static so that CleanBanner can do the same
 * work without this screen.
 */
package com.bp.clean.boostclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bp.clean.utils.CleanUtils;
import com.bp.core.prefs.MemoryUtils;
import com.bp.util.ThreadPools;

import live.wallpaper.neon.animal.R;

/**
 * Boost: stops the other apps' background processes and returns the memory this freed in bytes
 * as "cleansize" with RESULT_OK. Started from the left page ("fromleft") it closes at once;
 * otherwise it shows the result.
 */
public class BoostCleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        final TextView status = findViewById(R.id.tv_clean_status);
        status.setText(R.string.boost_running);
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long size = boost(BoostCleanActivity.this);
                CleanUtils.reportCleaned(BoostCleanActivity.this, status, size);
            }
        });
    }

    /** Stops the other apps' background processes; the memory this freed in bytes. */
    static long boost(Context context) {
        long before = MemoryUtils.getFreeMemory(context);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no process list the loop is skipped, and the result is 0 unless free memory rose on
        // its own.
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    // Every package of every running process except this app's own is asked to
                    // stop; a process that lists several packages is handled one package at a
                    // time.
                    if (!pkg.equals(context.getPackageName())) {
                        manager.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        // Clamped at zero: if free memory fell meanwhile, for example from 500 MB before to 480 MB
        // after, the result is 0 rather than a negative number.
        return Math.max(0, MemoryUtils.getFreeMemory(context) - before);
    }
}
