/*
 * Shows one icon series passed in the intent and installs it on Apply. The tap logs an event, then
 * applySeries shows a loading dialog and downloads the frame, overlay and mask on a pool thread.
 * The outcome is posted back to the main thread, where onSeriesSaved either reports failure or
 * stores the series and broadcasts the change. iconModel is read once in onCreate and used by
 * every later step.
 */
package com.bp.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.data.net.base.RequestCall;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.PathUtils;
import com.bp.model.IconModel;
import com.bp.util.Analytics;
import com.bp.util.ImageLoader;
import com.bp.util.Logger;
import com.bp.util.ThreadPools;
import com.bp.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import live.wallpaper.neon.animal.R;

/**
 * An icon series ("iconModel") with its preview. Apply fetches the series' frame, overlay and
 * mask from the server into the series folder, selects the series and sends action_icon_change,
 * so the home screen renders its icons with it.
 */
public class IconsActivity extends LauncherBaseActivity {
    private IconModel iconModel;
    private TextView applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icons);
        findViewById(R.id.iv_icons_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        // Without a model the screen keeps only its back button: the title, preview and apply
        // handler are never set.
        iconModel = getIntent().getParcelableExtra("iconModel");
        if (iconModel == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_icons_title)).setText(iconModel.title);
        ImageLoader.load((ImageView) findViewById(R.id.iv_icons_preview), iconModel.previewPath);
        applyButton = findViewById(R.id.bt_icons_apply);
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source is "L_Notification" when the from_notify extra is true and
                // "Theme_List" otherwise; a missing index extra is logged as -1.
                Analytics.logEvent(getIntent().getBooleanExtra("from_notify", false) ? "L_Notification" : "Theme_List",
                        "Icon_Apply", iconModel.getSeriesName(), getIntent().getIntExtra("index", -1));
                applySeries();
            }
        });
    }

    private void applySeries() {
        showLoading(getString(R.string.icons_downloading));
        final String dir = PathUtils.getIconSeriesDir(iconModel.getSeriesName());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    // The folder is made first because FileOutputStream does not create missing
                    // parent folders.
                    new File(dir).mkdirs();
                    // The downloads run one after another. The first IOException skips the rest,
                    // and files already written stay in the folder.
                    save(iconModel.framePath, dir + PathUtils.ICON_FRAME);
                    save(iconModel.overlayPath, dir + PathUtils.ICON_OVERLAY);
                    save(iconModel.maskPath, dir + PathUtils.ICON_MASK);
                    saved = true;
                } catch (IOException e) {
                    Logger.printException(e);
                    saved = false;
                }
                // saved is assigned in two branches, so it is copied to a final local that the
                // anonymous Runnable below can capture.
                final boolean ok = saved;
                // The result goes through the main looper because onSeriesSaved dismisses the
                // dialog and changes views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onSeriesSaved(ok);
                    }
                });
            }
        });
    }

    /**
     * Reads the whole body into memory before opening the file, so a fetch that throws leaves any
     * file already at path untouched. FileOutputStream replaces existing content, and the stream
     * is closed even if the write fails.
     */
    private static void save(String url, String path) throws IOException {
        byte[] bytes = RequestCall.fetchBytes(url, null);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    private void onSeriesSaved(boolean ok) {
        hideLoading();
        // On failure the stored series is not touched, so the series selected before stays
        // selected.
        if (!ok) {
            ToastUtils.show(R.string.icons_apply_failed);
            return;
        }
        // The series is stored before the broadcast is sent, so it is already saved when
        // action_icon_change goes out.
        AppPreferences.getInstance().setIconSeries(iconModel.getSeriesName());
        sendBroadcast(new Intent("action_icon_change"));
        applyButton.setText(R.string.icons_applied);
        ToastUtils.show(R.string.icons_applied);
    }
}
