/*
 * Static helpers used across the launcher: drawables to bitmaps and icon files, stored URI strings
 * back to intents, dp-to-pixel math, toasts, launch intents and start options, and fade and slide
 * animations. The methods share no state. getIconDir and saveBitmap share the icon folder, and
 * parseIntent reads the toUri(0) strings that ItemStore writes.
 */
package com.bp.j.prefs;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bp.launcher.model.App;
import com.bp.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Small app and drawing helpers of the launcher.
 */
public class AppUtils {

    /** Draws the drawable into a new bitmap, which the caller may recycle. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable without an intrinsic size reports -1, and a bitmap needs at least one pixel
        // per side. Each side is therefore raised to 1, so a 48 by -1 drawable gives a 48 by 1
        // bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap; otherwise the drawable draws at whatever size it last
        // had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The folder saveBitmap writes app icons to. */
    public static File getIconDir(Context context) {
        return new File(context.getFilesDir(), "icons");
    }

    /** Saves an app's icon as PNG under the icon folder, named by its package. */
    public static void saveBitmap(Context context, Bitmap bitmap, String packageName) {
        File dir = getIconDir(context);
        // The result of mkdirs is not checked. If the folder cannot be made, opening the file
        // fails and the error is logged.
        dir.mkdirs();
        // A package such as com.example.app becomes com.example.app.png, and any existing file of
        // that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, packageName + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /** The intent a stored URI string names, or null when it is not one. */
    public static Intent parseIntent(String uri) {
        try {
            return Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static int dp2px(int dp) {
        // Uses the system display density and rounds the result: 16 dp at density 2.75 is 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Options that scale the started activity up from the view; null without a view. */
    public static Bundle makeTransitionOptions(View view) {
        if (view == null) {
            return null;
        }
        // The new activity grows out of the view's own bounds, starting from its top-left corner.
        return ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
    }

    public static Intent getLaunchIntent(App app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app._packageName, app._className))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Fades the view in; a fade-out still running is ended first, so it cannot hide it later. */
    public static void fadeIn(long duration, View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        // Alpha is not reset, so the fade starts from the view's current alpha, which is 0 after
        // fadeOut.
        view.animate().alpha(1f).setDuration(duration);
    }

    public static void fadeOut(long duration, final View view) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the view but keeps its space in the layout.
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /** Slides the view up into place from its own height below. */
    public static void slideIn(long duration, View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        // Alpha is forced to 1 because an earlier fadeOut may have left it at 0.
        view.setAlpha(1f);
        // A view 200 px tall starts 200 px down and moves up to 0; before layout its height is 0,
        // so it does not move.
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0f).setDuration(duration);
    }

    /** Starts the app's activity (its launch activity when no class is known) with the options. */
    public static void openApp(Context context, App app, Bundle options) {
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // that case returns just below.
        Intent intent = app._className != null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app._packageName, app._className)
                : context.getPackageManager().getLaunchIntentForPackage(app._packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, options);
    }
}
