/*
 * Shows one theme passed in the intent and links to its store page. The theme is checked before
 * any layout is set, so a missing extra finishes the screen at once with nothing drawn.
 */
package com.bp.module.themestore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.model.ThemeBean;
import com.bp.util.Analytics;
import com.bp.util.LauncherUtils;
import com.bumptech.glide.Glide;

import live.wallpaper.neon.animal.R;

/**
 * One theme ("theme_info", shown from the place "theme_type"): its preview and name; the button
 * opens the theme's store page. Without a theme the screen closes.
 */
public class ThemeDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ThemeBean theme = (ThemeBean) getIntent().getSerializableExtra("theme_info");
        // The cast gives null when the extra is absent, and the screen then closes before the
        // theme is ever used.
        if (theme == null) {
            finish();
            return;
        }
        // Defaults to 0 when the caller sends no source; the value goes straight into the
        // analytics event.
        final int from = getIntent().getIntExtra("theme_type", 0);
        setContentView(R.layout.activity_theme_detail);
        ((TextView) findViewById(R.id.tv_theme_name)).setText(theme.name);
        Glide.with(this).load(theme.previewPath).into((ImageView) findViewById(R.id.iv_theme_preview));
        findViewById(R.id.iv_theme_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_theme_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap both logs and opens the store, so repeated taps repeat both actions.
                Analytics.logEvent("L_Theme_Detail", "Get_Click", theme.pkgName, from);
                LauncherUtils.openGooglePlay(ThemeDetailActivity.this, theme.pkgName, "lwp_theme_detail");
            }
        });
    }
}
