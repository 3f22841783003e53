/*
 * Shows a strip of app icons, 100 dp tall, at the bottom of the screen, and each tap opens that
 * app. Every call to show builds a new window and list from the given apps and then displays it at
 * the bottom of the anchor's window. Tapping an item launches its app and dismisses the popup.
 */
package com.bp.launcher.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.j.prefs.AppUtils;
import com.bp.launcher.model.App;
import com.bp.launcher.viewutils.AppItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

public class MusicAppPopup {
    /**
     * Replaced by each show, and click handlers use whichever window is current.
     */
    private PopupWindow popup;

    private void buildPopup(Activity activity, View anchorView, List<App> appList) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_music, null, false);
        // Full width and a fixed height of 100 dp converted to pixels.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100f));
        popup.setBackgroundDrawable(new BitmapDrawable());

        RecyclerView recyclerView = view.findViewById(R.id.pop_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        FastItemAdapter<AppItem> adapter = new FastItemAdapter<>();
        List<AppItem> data = new ArrayList<>();
        // appList must not be null; an empty list still shows an empty strip.
        for (App app : appList){
            AppItem item = new AppItem(app);
            // The items get a 50 icon size, padding of 8, and white text at size 16, but labels
            // are hidden, so only the icons appear.
            item.setIconSize(activity,50);
            item.setTextColor( Color.WHITE);
            item.setPadding(activity,8);
            item.setShowLabel( false);
            item.setTextSize( 16);
            item.setGravity(Gravity.TOP);
            item.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The clicked view's context is used for the launch, and the popup closes only
                    // after openApp returns.
                    AppUtils.openApp(v.getContext(), app, null);
                    popup.dismiss();
                }
            });
            data.add(item);
        }
        adapter.set(data);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the layout manager; the strip scrolls horizontally.
        recyclerView.setLayoutManager(linearLayoutManager);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setAnimationStyle(R.style.AnimBottom);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }

    public void show(Activity activity, View anchorView, List<App> appList) {
        // A new window is built on every call, so a changed app list shows up the next time.
        buildPopup(activity, anchorView, appList);
        popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }
}
