/*
 * Lists recommended apps from the backend in a ListView. onCreate wires the back button, the
 * adapter and the item click, then loadApps posts the request. The answer arrives on a pool
 * thread, is parsed there and is handed to the adapter on the UI thread. Each tap logs the package
 * and a launcher flag, then opens the app's store page with a fixed source tag.
 */
package com.bp.module.themestore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bp.data.net.callback.ResponseCallback;
import com.bp.model.RecommdModel;
import com.bp.request.ApiRequest;
import com.bp.request.ExitRecommendRequest;
import com.bp.util.Analytics;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The apps the server recommends, each with its icon; a tap opens its store page. "fromLauncher"
 * tells which place the screen was opened from.
 */
public class MoreAppActivity extends Activity {
    private ArrayAdapter<RecommdModel> adapter;
    /**
     * Read once in onCreate; it defaults to false when the extra is missing.
     */
    private boolean fromLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromLauncher = getIntent().getBooleanExtra("fromLauncher", false);
        setContentView(R.layout.activity_more_app);
        findViewById(R.id.iv_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.lv_more_apps);
        // The resource id 0 is never inflated, because getView is overridden and inflates the item
        // layout itself.
        adapter = new ArrayAdapter<RecommdModel>(this, 0) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled rows are reused as they are; only the text and the icon are reset for
                // the new position.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_more_app, parent, false);
                }
                RecommdModel model = getItem(position);
                ((TextView) view.findViewById(R.id.tv_more_name)).setText(model.title);
                // Glide is bound to this activity, so its loads follow the activity's lifecycle,
                // and a reused row's image view gets the new icon.
                Glide.with(MoreAppActivity.this).load(model.iconPath).into((ImageView) view.findViewById(R.id.iv_more_icon));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommdModel model = adapter.getItem(position);
                // The last value is 1 when the screen was opened from the launcher, otherwise 0.
                Analytics.logEvent("LWP_MorePage", "App_Click", model.pkgName, fromLauncher ? 1 : 0);
                LauncherUtils.openGooglePlay(MoreAppActivity.this, model.pkgName, "lwp_magicbox_more");
            }
        });
        loadApps();
    }

    private void loadApps() {
        ApiRequest request = new ExitRecommendRequest();
        HashMap<String, String> params = new HashMap<>();
        // The type comes from a string resource, and pkgName is this app's own package.
        params.put("type", getString(R.string.default_type_code));
        params.put("pkgName", getPackageName());
        request.setParams(params);
        // ExitRecommendRequest is built with onMain false, so these callbacks run off the main
        // thread.
        request.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Any nonzero code leaves the list as it was, with nothing shown or logged.
                    if (json.getInt("code") != 0) {
                        return;
                    }
                    final List<RecommdModel> apps = new Gson().fromJson(json.getString("result"),
                            new TypeToken<List<RecommdModel>>() {}.getType());
                    // Adapter changes must happen on the UI thread, which is why the update is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips a null parse result, such as a result of JSON null, and also
                            // skips an activity that is already closing.
                            if (apps != null && !isFinishing()) {
                                adapter.clear();
                                adapter.addAll(apps);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Malformed JSON or a missing key ends up here and is only logged.
                    Logger.printException(e);
                }
            }

            @Override
            public void onFailure() {
                Logger.warn("more apps: request failed");
            }
        });
    }
}
