package com.bp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bp.BpApplication;
import com.bp.core.callback.LoadCallback;
import com.bp.data.net.base.RequestCall;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Launcher-wide helpers.
 */
public class LauncherUtils {

    public static boolean isInstalled(String packageName) {
        try {
            BpApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Loads a picture from the backend (an http(s) URL) or from a file on the pool; the callback
     * runs on the pool thread.
     */
    public static void loadBitmap(Context context, final String path, final LoadCallback callback) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = path.startsWith("http") ? RequestCall.fetchBytes(path, null)
                            : Files.readAllBytes(new File(path).toPath());
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException | RuntimeException e) {
                    Logger.warn("load bitmap failed: " + e);
                }
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
