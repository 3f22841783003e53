/*
 * Narrows the app list to matching labels. The superclass hands over the loaded apps through
 * showApps, and this class keeps a copy of them in allApps. Each text change runs the filter again
 * over allApps and passes the matches up to super.showApps.
 */
package com.bp.launcher.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bp.j.prefs.AppUtils;
import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App search: the apps whose label contains the typed text, ignoring case; a tap launches the app.
 */
public class SearchActivity extends AppListActivity {
    private final List<App> allApps = new ArrayList<>();
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchText = findViewById(live.wallpaper.neon.animal.R.id.et_search);
        searchText.setVisibility(View.VISIBLE);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showApps(allApps);
            }
        });
    }

    @Override
    protected void showApps(List<App> loaded) {
        // The text watcher passes allApps itself; clearing it in that case would empty the list it
        // copies from.
        if (loaded != allApps) {
            allApps.clear();
            allApps.addAll(loaded);
        }
        // Before searchText is assigned the query is empty, and every non-null label contains "",
        // so all apps show. For example, "ma" matches both "Maps" and "Camera".
        String query = searchText == null ? "" : searchText.getText().toString().toLowerCase(Locale.getDefault());
        List<App> matches = new ArrayList<>();
        for (App app : allApps) {
            // Apps without a label never match, even for an empty query.
            if (app._label != null && app._label.toLowerCase(Locale.getDefault()).contains(query)) {
                matches.add(app);
            }
        }
        super.showApps(matches);
    }

    @Override
    protected void onAppPicked(App app) {
        AppUtils.openApp(this, app, null);
        finish();
    }
}
