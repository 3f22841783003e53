/*
 * Gives every launcher screen shared helpers. showLoading and hideLoading keep at most one loading
 * dialog in loadingDialog, and exitActivity and onDestroy both dismiss it so it never outlives the
 * screen. The open methods build explicit intents for screens inside the app.
 */
package com.bp.launcher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the launcher's screens: a loading dialog, starting other screens with or without extras,
 * the status bar colour, and leaving the screen.
 */
public class LauncherBaseActivity extends FragmentActivity {
    private ProgressDialog loadingDialog;
    /**
     * One helper per screen, created with the activity and never replaced, so getTargetHelper
     * always returns the same object.
     */
    private final TargetHelper targetHelper = new TargetHelper();

    /** Holds the view of a page that scrolls sideways itself (the left page's forecast row). */
    public static class TargetHelper {
        public View targetView;

        public void setTargetView(View view) {
            targetView = view;
        }
    }

    public TargetHelper getTargetHelper() {
        return targetHelper;
    }

    public Context getContext() {
        return this;
    }

    public void showLoading(String message) {
        // A finishing screen gets no dialog, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // Any dialog already showing is dismissed first, so a second call replaces the message
        // instead of stacking dialogs.
        hideLoading();
        // Empty title, indeterminate progress, and cancelable with the back key.
        loadingDialog = ProgressDialog.show(this, "", message, true, true);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so hideLoading can be called any number
        // of times.
        loadingDialog = null;
    }

    /** Called when the screen's data has loaded: the loading dialog goes away. */
    public void onLoadFinished() {
        hideLoading();
    }

    public void exitActivity() {
        hideLoading();
        finish();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityWithExtras(Class<?> cls, Bundle extras) {
        openActivity(cls, extras);
    }

    /** Colours the status bar with a colour resource; lightIcons asks for dark icons on a light bar. */
    public void setStatusBarColor(int colorRes, boolean lightIcons) {
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        // Only the light-status-bar bit is set or cleared; the other system UI flags are kept as
        // they were.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(lightIcons
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
