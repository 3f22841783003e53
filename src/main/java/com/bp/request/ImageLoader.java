/*
 * Runs the download on the shared pool, decodes the bytes, and posts only a decoded bitmap to the
 * main thread.
 */
package com.bp.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bp.data.net.base.RequestCall;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;

import java.io.IOException;

/**
 * Downloads a picture from the backend as a Bitmap, handed to the listener on the main thread;
 * a failed download is logged and not reported.
 */
public class ImageLoader {

    public interface OnImageDownloadListener {
        void onImageDownload(Bitmap bitmap);
    }

    public static void download(Context context, final String url, final OnImageDownloadListener listener) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = RequestCall.fetchBytes(url, null);
                    // decodeByteArray gives null for bytes that are not an image, and in that case
                    // the listener is never called.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        // The listener runs on the main looper so it can set the bitmap on views
                        // directly.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageDownload(bitmap);
                            }
                        });
                    }
                } catch (IOException | RuntimeException e) {
                    // Both network failures and runtime failures end here, so the caller hears
                    // nothing at all.
                    Logger.warn("image download failed: " + e);
                }
            }
        });
    }
}
