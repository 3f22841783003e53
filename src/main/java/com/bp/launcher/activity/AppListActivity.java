/*
 * Lists the device's apps so the user can fill a quick-app slot. onCreate registers a filter
 * listener with the shared AppListManager. It then shows the apps the manager already holds, or
 * asks it to load them, in which case the listener fills the adapter when loading ends. A tap goes
 * through onAppPicked, which stores the app and closes the screen. An open broadcast in onCreate
 * and a close broadcast in onDestroy bracket the screen's lifetime.
 */
package com.bp.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.apps.listener.AppFilterListener;
import com.bp.j.prefs.AppListManager;
import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The device's apps for the quick-app slot "param_name": a pick stores the app in that slot and
 * returns RESULT_OK.
 */
public class AppListActivity extends ThemeActivity {
    private final AppAdapter adapter = new AppAdapter();
    private AppListManager manager;
    /**
     * Added in onCreate and removed in onDestroy, so the manager stops calling into this screen
     * once it is gone.
     */
    private final AppFilterListener listener = new AppFilterListener() {
        @Override
        public boolean onAppsLoaded(List<App> loaded) {
            showApps(loaded);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        RecyclerView list = findViewById(R.id.rv_app_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        manager = AppListManager.getInstance(this);
        manager.addFilterListener(listener);
        // An already loaded list is shown at once instead of being loaded again.
        if (manager.loaded) {
            showApps(manager.getAllApps());
        } else {
            manager.loadApps(100);
        }
        // The home hides its left page while the quick-app list is open.
        sendBroadcast(new Intent("action_quick_app_list_open"));
    }

    @Override
    protected void onDestroy() {
        manager.filterListeners.remove(listener);
        // Pairs with the open broadcast sent in onCreate.
        sendBroadcast(new Intent("action_quick_app_list_close"));
        super.onDestroy();
    }

    protected void showApps(List<App> loaded) {
        adapter.setApps(loaded);
    }

    protected void onAppPicked(App app) {
        // A missing slot extra passes -1 to the store.
        BpApplication.quickAppStore.setQuickApp(getIntent().getIntExtra("param_name", -1), app);
        // With data: the home drops a result that carries none.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /** Rows of icon and label; a tap picks the app. */
    class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
        private final List<App> shown = new ArrayList<>();

        /**
         * Copies the items, so later changes to the caller's list do not alter the rows until the
         * next call; every row is then redrawn.
         */
        void setApps(List<App> list) {
            shown.clear();
            shown.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The listener is set at every bind because a reused holder may now show another app.
            final App app = shown.get(position);
            holder.icon.setImageDrawable(app.getIcon());
            holder.label.setText(app._label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppPicked(app);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView label;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_app_icon);
                label = itemView.findViewById(R.id.tv_app_label);
            }
        }
    }
}
