/*
 * Base activity that picks one of three styles from the stored theme preference before the
 * superclass creates the screen, and relaunches itself if that preference differs when it resumes.
 * When LauncherUtils allows it, it also saves the stored primary color and a darkened copy of it
 * through AppDataSaver.
 */
package com.bp.launcher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bp.BpApplication;
import com.bp.j.prefs.AppDataSaver;
import com.bp.j.prefs.AppPreferences;
import com.bp.util.LauncherUtils;

import live.wallpaper.neon.animal.R;

public abstract class ThemeActivity extends LauncherBaseActivity {
    protected AppPreferences preferences;
    private String initialThemeMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The mode is read and the style chosen before super.onCreate at the end, so the style is
        // in place before the superclass creates anything.
        preferences = AppPreferences.getInstance();
        initialThemeMode = preferences.getTheme();
        // "0" gives the light style and "1" the dark one; every other value, including an
        // unexpected one, falls to black.
        if (preferences.getTheme().equals("0")) {
            setTheme(R.style.NormalActivity_Light);
        } else if (preferences.getTheme().equals("1")) {
            setTheme(R.style.NormalActivity_Dark);
        } else {
            setTheme(R.style.NormalActivity_Black);
        }

        if (LauncherUtils.shouldApplyThemeColors(BpApplication.getAppContext())) {
            AppDataSaver.savePrimaryColor(BpApplication.getAppContext(), preferences.getPrimaryColor());
            AppDataSaver.savePrimaryDarkColor(BpApplication.getAppContext(), darkenColor(preferences.getPrimaryColor(), 0.8));
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Scales each RGB channel by fraction and truncates, keeping alpha. With 0.8, red 200 becomes
     * 160 and 255 becomes 204. Math.max stops a negative fraction from producing negative
     * channels.
     */
    public int darkenColor(int color, double fraction) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = Math.max((int) (red * fraction), 0);
        green = Math.max((int) (green * fraction), 0);
        blue = Math.max((int) (blue * fraction), 0);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initialThemeMode is captured once in onCreate, so a theme chosen on another screen is
        // detected here on return.
        if (!preferences.getTheme().equals(initialThemeMode)) {
            restartActivity();
        }
    }

    protected void restartActivity() {
        // Relaunches the same concrete subclass in a new task that clears the current one.
        // overridePendingTransition(0, 0) removes the animation.
        Intent intent = new Intent(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
