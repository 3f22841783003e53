/*
 * Builds a scrolling launcher page with a search bar, quick-app slots, weather, memory-boost and
 * junk-clean tiles, and sections of emoji, icon, wallpaper and app items fetched from a server.
 * onViewCreated creates the icon and wallpaper data loaders, then initViews wires each section and
 * ends with refreshAll, which starts the notify request and the location-then-weather request
 * chain. Network callbacks parse JSON with Gson and refill the section lists in place, and adapter
 * sizing waits until each RecyclerView has been laid out. Icon and wallpaper items arrive
 * separately through NotifyLoadTask on a thread pool, whose loader callbacks pick up to four
 * random items and post the update to the UI thread. lastNotifyLoad and lastWeatherLoad keep
 * non-forced reloads to at most one per hour.
 */
package com.bp.launcher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.activity.ActMainActivity;
import com.bp.api.NotifyRequest;
import com.bp.clean.boostclean.BoostCleanActivity;
import com.bp.clean.junkclean.JunkCleanActivity;
import com.bp.clean.utils.CleanUtils;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.AppUtils;
import com.bp.j.prefs.IconSeriesChecker;
import com.bp.core.prefs.MemoryUtils;
import com.bp.j.prefs.TimeUtils;
import com.bp.core.request.LocationRequest;
import com.bp.core.request.WeatherRequest;
import com.bp.core.store.AppDataStore;
import com.bp.data.DataCallback;
import com.bp.data.DataLoader;
import com.bp.emoji.EmojiActivity;
import com.bp.emoji.EmojiDetailActivity;
import com.bp.emoji.StickerUtils;
import com.bp.launcher.activity.IconsActivity;
import com.bp.launcher.activity.SearchActivity;
import com.bp.launcher.activity.ThemeListActivity;
import com.bp.launcher.adapter.NotifyGridAdapter;
import com.bp.launcher.adapter.NotifyListAdapter;
import com.bp.launcher.adapter.QuickAppAdapter;
import com.bp.launcher.adapter.WeatherAdapter;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.model.weather.Condition;
import com.bp.launcher.model.weather.Forecast;
import com.bp.launcher.model.weather.LocationModel;
import com.bp.launcher.model.weather.Weather;
import com.bp.launcher.widget.DividerHorizentol;
import com.bp.launcher.widget.DividerVerticalLeft;
import com.bp.launcher.widget.MyRecyclerView;
import com.bp.launcher.widget.NotifyGridItemDecoration;
import com.bp.model.APPCommModel;
import com.bp.model.IconModel;
import com.bp.model.NotifyModel;
import com.bp.model.NotifyResModel;
import com.bp.model.QuicAppModle;
import com.bp.model.StickerPack;
import com.bp.model.ThemeBean;
import com.bp.model.WallpaperModel;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.util.Analytics;
import com.bp.util.DensityUtils;
import com.bp.util.DeviceUtils;
import com.bp.util.EventManager;
import com.bp.util.ImageLoader;
import com.bp.util.LauncherUtils;
import com.bp.util.Logger;
import com.bp.util.NetworkUtils;
import com.bp.util.ThreadPools;
import com.bp.widget.DonutProgress;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import live.wallpaper.neon.animal.R;

/**
 * Handles clicks for the search bar, the three "more" buttons, the weather refresh area and both
 * cleaner tiles through onClick; onPageEnter and onPageLeave override hooks from PageFragment.
 */
public class NotifyFragmentNew extends PageFragment implements View.OnClickListener {


    /**
     * Total device memory, read once in onCreate; getBoostPercent divides by it, so it has to be
     * set before initBoostSection runs.
     */
    private long totalMemory;
    private TextView boostProgressText;
    private TextView boostUnitText;
    private DonutProgress boostProgress;
    private TextView junkProgressText;
    private TextView junkUnitText;
    private DonutProgress junkProgress;
    /**
     * Number of quick-app slots, capped at six by calcQuickAppCount; createQuickAppItems makes one
     * slot per count.
     */
    private int quickAppCount;
    /**
     * Screen width read in onCreate; the quick-app icon size, padding and the forecast divider
     * width are all fractions of it.
     */
    private int screenWidth;
    private RecyclerView quickAppList;
    private QuickAppAdapter quickAppAdapter;
    private RecyclerView iconList;
    private NotifyListAdapter iconAdapter;
    private RecyclerView emojiList;
    private NotifyListAdapter emojiAdapter;
    private NestedScrollView nestedScrollView;
    private RecyclerView appList;
    private NotifyGridAdapter appAdapter;
    private RecyclerView wallpaperList;
    private NotifyGridAdapter wallpaperAdapter;
    private View searchView;
    private View weatherContent;
    private View rootView;
    private View personalizationView;
    private View emojiView;
    private View iconsView;
    private View wallpaperView;
    private View appsView;
    private View cleanContainer;


    /**
     * Backing lists handed to the section adapters; each new result clears and refills them in
     * place rather than replacing them.
     */
    private List<NotifyResModel> wallpaperItems = new ArrayList<>();
    private List<NotifyResModel> iconItems = new ArrayList<>();
    private List<NotifyResModel> appItems = new ArrayList<>();
    private List<NotifyResModel> emojiItems = new ArrayList<>();
    private List<QuicAppModle> quickAppItems = new ArrayList<>();
    private ViewGroup weatherUpdateView;
    private ImageView weatherIcon;
    private TextView tempText;
    private TextView tempUnitText;
    private TextView condText;
    private MyRecyclerView forecastList;
    private WeatherAdapter weatherAdapter;
    /**
     * The same list instance is given to WeatherAdapter, so showWeather edits it in place and then
     * calls notifyDataSetChanged.
     */
    private List<Forecast> forecasts = new ArrayList<>();
    private TextView cityText;
    private TextView updateTimeText;
    /**
     * Set from the location response before loadWeather runs; showWeather copies it onto every
     * forecast it keeps.
     */
    private String iconPrefix;
    /**
     * The scroll listener attaches the ad view only when both of these and the container are
     * non-null; onPageLeave sets them back to null.
     */
    private UnifiedNativeAdView nativeAdView;
    private UnifiedNativeAd nativeAd;
    private RelativeLayout nativeAdContainer;
    /**
     * Recursion counter for pickRandomItems, shared by both loader callbacks; each callback resets
     * it to zero before picking, and once it passes 50 the picker takes the first four items
     * instead.
     */
    private int retryCount = 0;
    /**
     * Time of the last notify request; every failure path resets it to zero so the next loadNotify
     * is not throttled.
     */
    private long lastNotifyLoad = 0;
    /**
     * Time of the last weather request; set before the request goes out and never reset on
     * failure, so a failed non-forced load still blocks retries for an hour.
     */
    private long lastWeatherLoad = 0;
    private IconModel selectedIcon;
    private StickerPack selectedSticker;
    /**
     * Package-private so NotifyLoadTask can reach them; built in onViewCreated with ids 0 and 1
     * and cleared by clearLoaders.
     */
    DataLoader<IconModel> iconLoader;
    DataLoader<WallpaperModel> wallpaperLoader;
    private RelativeLayout weatherContainer;
    private RelativeLayout tempContainer;
    private StickerPack pendingSticker;
    private int iconItemHeight;
    private int emojiItemHeight;
    private int appItemHeight;
    private int wallpaperItemHeight;
    private int scrollY;
    private int releasedPercent;
    private int boostPercent;
    /**
     * Set in onAttach; the loader callbacks and setWeatherVisible skip their UI posts while it is
     * null.
     */
    Activity activity;
    private FrameLayout adContainer;
    AlertDialog dialog;
    /**
     * Turns the loaded icon list into a NotifyModel of up to four icons and posts the display step
     * with runOnUiThread so it runs on the main thread.
     */
    private DataCallback<IconModel> iconCallback = new DataCallback<IconModel>() {

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadFailed() {

        }

        @Override
        public void onDataLoaded(List<IconModel> dataList) {
            // A null list does nothing. An empty list leaves picked empty and adds nothing in the
            // size check, so model.icon is empty and showIcons hides the icons section.
            if (dataList != null) {
                final NotifyModel model = new NotifyModel();
                model.icon = new ArrayList<>();

                List<IconModel> picked = new ArrayList<>();
                // Reset before picking so an earlier run's count does not send this pick straight
                // to the first-four fallback.
                retryCount = 0;
                pickRandomItems(dataList, picked);
                // picked holds something whenever the list is non-empty; the two else branches
                // still cap the result at four items.
                if(picked.size() > 0) {
                    model.icon.addAll(picked);
                } else if(dataList.size() <= 4){
                    model.icon.addAll(dataList);
                } else {
                    model.icon.addAll(dataList.subList(0, 4));
                }
                if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The parent area is made visible first, since the notify request's
                        // failure or null result may have hidden it.
                        setPersonalizationVisible(true);
                        showIcons(model);
                    }
                });
            }


        }
    };

    private DataCallback<WallpaperModel> wallpaperCallback = new DataCallback<WallpaperModel>() {

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadFailed() {

        }

        // Same flow as iconCallback, with wallpapers of type 2 dropped before picking.
        @Override
        public void onDataLoaded(List<WallpaperModel> dataList) {
            if (dataList != null) {
                final NotifyModel model = new NotifyModel();
                model.wallpaper = new ArrayList<>();
                List<WallpaperModel> picked = new ArrayList<>();
                // Removes type-2 items through the iterator, which changes the list passed to this
                // callback rather than a copy made here.
                for (Iterator<WallpaperModel> iterator = dataList.iterator(); iterator.hasNext(); ) {
                    WallpaperModel item = iterator.next();
                    if (item.wallpaperType == 2) {
                        iterator.remove();
                    }
                }
                retryCount = 0;
                // For wallpapers the picker accepts only types 1 and 3. Example: five items all of
                // type 0 are never picked, so the recursion runs until retryCount passes 50 and
                // then the first four are taken whatever their type.
                pickRandomItems(dataList, picked);
                if(picked.size() > 0) {
                    model.wallpaper.addAll(picked);
                } else if(dataList.size() <= 4){
                    model.wallpaper.addAll(dataList);
                } else {
                    model.wallpaper.addAll(dataList.subList(0, 4));
                }
                if (activity != null)
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setPersonalizationVisible(true);
                        showWallpapers(model);
                    }
                });
            }
        }
    };
    private TextView errorText;

    /**
     * errorText is looked up at the end of initViews; onPageEnter and onResume call this to show
     * the offline message.
     */
    private void showError(int id){
       errorText.setVisibility(View.VISIBLE);
       errorText.setText(id);
    }

    /**
     * Like the other section helpers below, returns quietly when its view has not been looked up
     * yet; GONE takes the section out of the layout.
     */
    private void setAppsVisible(boolean visible) {
        if (appsView == null) {
            return;
        }
        if (visible) {
            appsView.setVisibility(View.VISIBLE);
        } else {
            appsView.setVisibility(View.GONE);
        }
    }

    private void setEmojiVisible(boolean visible) {
        if (emojiView == null) {
            return;
        }
        if (visible) {
            emojiView.setVisibility(View.VISIBLE);
        } else {
            emojiView.setVisibility(View.GONE);
        }
    }

    private void setIconsVisible(boolean visible) {
        if (iconsView == null) {
            return;
        }
        if (visible) {
            iconsView.setVisibility(View.VISIBLE);
        } else {
            iconsView.setVisibility(View.GONE);
        }
    }

    /**
     * personalizationView is the parent area; the notify request hides it on failure or on a null
     * result, and the loader callbacks show it again.
     */
    private void setPersonalizationVisible(boolean visible) {
        if (personalizationView == null) {
            return;
        }
        if (visible) {
            personalizationView.setVisibility(View.VISIBLE);
        } else {
            personalizationView.setVisibility(View.GONE);
        }
    }

    private void setWallpaperVisible(boolean visible) {
        if (wallpaperView == null) {
            return;
        }
        if (visible) {
            wallpaperView.setVisibility(View.VISIBLE);
        } else {
            wallpaperView.setVisibility(View.GONE);
        }
    }


    /**
     * Posts to the UI thread itself, so the network callbacks can call it directly; nothing
     * happens while activity is null.
     */
    private void setWeatherVisible(final boolean visible) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (weatherContainer != null) {
                        weatherContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Formats the last successful location time stored by refreshWeather; any exception is logged
     * and the text is left as it was.
     */
    private void refreshUpdateTime() {
        try {
            if (updateTimeText != null) {
                String timeStr = TimeUtils.formatTime(BpApplication.getAppContext(), AppPreferences.getInstance().getLocationUpdate());
                updateTimeText.setText(timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A null weather hides the section; a non-null weather with no container does nothing; an
     * empty forecast list only shows the section and refreshes the time, leaving the old texts.
     */
    private void showWeather(Weather weather) {
        if (weather == null) {
            setWeatherVisible(false);
        } else {
            if (weatherContainer != null) {
                setWeatherVisible(true);
                refreshUpdateTime();
                List<Forecast> newForecasts = weather.forecasts;
                if (newForecasts != null && newForecasts.size() > 0) {
                    forecasts.clear();
                    // Copies at most the first four forecasts and stamps each one with the iconPrefix
                    // from the latest location response.
                    for (int i = 0; i < 4 && i < newForecasts.size(); ++i) {
                        Forecast forecast = newForecasts.get(i);
                        forecast.iconPrefix = iconPrefix;
                        forecasts.add(forecast);
                    }
                    // get(0) is in range because newForecasts is non-empty, so the loop copied at
                    // least one item.
                    Forecast todayForecast = forecasts.get(0);
                    if (todayForecast != null && weatherIcon != null) {
                        ImageLoader.load(weatherIcon, todayForecast.getIconUrl());
                    }
                    if (weatherAdapter != null) {
                        weatherAdapter.notifyDataSetChanged();
                    }
                    // A response without the current observation or the location keeps those texts.
                    if (weather.current_observation != null) {
                        Condition condition = weather.current_observation.condition;
                        // Concatenating with an empty string turns the numeric temperature into
                        // text.
                        tempText.setText(condition.temperature + "");
                        tempUnitText.setVisibility(View.VISIBLE);
                        condText.setText(condition.text);
                        tempContainer.setVisibility(View.VISIBLE);
                    }
                    if (weather.location != null) {
                        cityText.setText(weather.location.city);
                    }
                    // The city is saved to preferences as well as shown.
                    if (weather != null && weather.location != null && weather.location.city != null) {
                        AppPreferences.getInstance().setLocationCity(weather.location.city);
                    }
                }
            }
        }
    }

    /**
     * Fits as many icon-plus-gap cells into 90% of the width as possible, capped at six. Example:
     * width 1080, icon 87, padding 89 gives (972 + 89) / 176 = 6.03, so 6.
     */
    private int calcQuickAppCount(int width, int iconWidth, int padding) {
        final double RATIO = 0.9;
        int count = (int) ((RATIO * width + padding) / (iconWidth + padding));
        Logger.info("quick app : item num = " + count);
        return count > 6 ? 6 : count;
    }


    /**
     * Runs NotifyLoadTask on the shared executor, off the main thread.
     */
    private void loadCachedNotify() {
        ThreadPools.getExecutor().execute(new NotifyLoadTask(this));
    }

    /**
     * The clickable flag of the refresh area acts as an in-progress guard: it is cleared here and
     * set again by both location callbacks, so taps while a refresh is running are ignored.
     */
    private synchronized void startWeatherRefresh() {
        if (!weatherUpdateView.isClickable()) {
            return;
        }
        weatherUpdateView.setClickable(false);

        if (updateTimeText != null) {
            updateTimeText.setText(activity.getString(R.string.updating));
        }
        // force is true so the one-hour throttle in refreshWeather is bypassed.
        refreshWeather(true);
    }

    /**
     * Appends one empty slot per index from 0 to quickAppCount - 1 without clearing the list
     * first.
     */
    private void createQuickAppItems() {
        for (int i = 0; i < quickAppCount; ++i) {
            QuicAppModle model = new QuicAppModle();
            model.index = i;
            quickAppItems.add(model);
        }
    }

    /**
     * Sorts the store's list, then copies package and app into each slot whose index matches;
     * store entries with an index at or above quickAppCount match no slot, and a slot with no
     * match keeps what it already held.
     */
    private void bindQuickAppPackages() {
        List<QuicAppModle> apps = BpApplication.quickAppStore.getQuickApps();
        Collections.sort(apps);
        for (int i = 0; i < apps.size(); ++i) {
            QuicAppModle storeApp = apps.get(i);
            for (int k = 0; k < quickAppItems.size(); ++k) {
                QuicAppModle slot = quickAppItems.get(k);
                if (slot.index == storeApp.index) {
                    slot.pkgName = storeApp.pkgName;
                    slot.app = storeApp.app;
                }
            }
        }
    }

    /**
     * Integer percent of free memory over total, with float division. Example: 1.5 GB free of 4 GB
     * gives 37. Any exception yields 0.
     */
    private int getBoostPercent() {
        int percent = 0;
        try {
            float freeMem = MemoryUtils.getFreeMemory(BpApplication.getApplication());
            percent = (int) (freeMem / totalMemory * 100);
        } catch (Exception ex) {
        }
        return percent;
    }


    private void hideErrorText() {
        if (errorText != null && errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Two-column grid of app items; a click opens ThemeDetailActivity for that package with
     * theme_type 4.
     */
    private void initAppsSection(View v) {
        appsView = v.findViewById(R.id.rl_apps);
        appList = v.findViewById(R.id.rv_apps);
        appAdapter = new NotifyGridAdapter(false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        NotifyGridItemDecoration itemDecoration = new NotifyGridItemDecoration(activity, 6, 6);
        appList.setAdapter(appAdapter);
        appList.setLayoutManager(layoutManager);
        appList.addItemDecoration(itemDecoration);
        appAdapter.setOnItemClickListener(new NotifyGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel data) {
                if (data != null && !TextUtils.isEmpty(data.getPkgName())) {
                    Analytics.logEvent("L_Notification", "GP Click", data.getPkgName(), 0L);
                    Intent intent = new Intent(BpApplication.getAppContext(), ThemeDetailActivity.class);
                    ThemeBean item = new ThemeBean();
                    item.pkgName = data.getPkgName();
                    intent.putExtra("theme_info", item);
                    intent.putExtra("theme_type", 4);
                    // Required because the activity is started from the application context, not
                    // from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BpApplication.getAppContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Both tiles route to onClick; the boost ring is filled at once, while the junk text waits for
     * showJunkResult.
     */
    private void initBoostSection(View v) {
        cleanContainer = v.findViewById(R.id.rl_clean_container);
        v.findViewById(R.id.rl_boost_clean).setOnClickListener(this);
        v.findViewById(R.id.rl_junk_clean).setOnClickListener(this);
        boostProgressText = v.findViewById(R.id.tv_boost_progress);
        boostUnitText = v.findViewById(R.id.tv_boost_unit);
        junkProgressText = v.findViewById(R.id.tv_junk_progress);
        junkUnitText = v.findViewById(R.id.tv_junk_unit);
        boostProgress = v.findViewById(R.id.boost_clean_progress);
        junkProgress = v.findViewById(R.id.junk_clean_progress);
        boostPercent = getBoostPercent();
        boostProgressText.setText(boostPercent + "");
        boostProgress.setProgress(boostPercent);
    }

    private void initEmojiSection(View v) {
        emojiView = v.findViewById(R.id.rl_emoji);
        v.findViewById(R.id.iv_emoji_more).setOnClickListener(this);
        emojiList = v.findViewById(R.id.rv_emoji);
        emojiAdapter = new NotifyListAdapter();
        // The width is zero before layout, so sizing is posted until the list is measured; height
        // is half the width, e.g. 1000 px wide gives 500 px.
        emojiList.post(new Runnable() {
            @Override
            public void run() {
                int width = emojiList.getWidth();
                emojiItemHeight = (int) (width * 0.5f);
                emojiAdapter.setItemSize(width, emojiItemHeight);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        DividerHorizentol divider = new DividerHorizentol(10);
        emojiList.setLayoutManager(layoutManager);
        emojiList.setAdapter(emojiAdapter);
        emojiList.addItemDecoration(divider);
        emojiAdapter.setOnItemClickListener(new NotifyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel model) {
                if (model != null) {
                    Analytics.logEvent("L_Notification", "emoji click", model.getTitle(), 0L);
                    // Cleared first so a failed lookup leaves null, which openSticker ignores,
                    // instead of the previous pack.
                    selectedSticker = null;
                    try {
                        selectedSticker = StickerUtils.getStickerPack(activity, model.getResId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Opens only while the current activity is valid.
                    if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                        openSticker(selectedSticker);
                    }
                }
            }
        });
    }

    private void initIconSection(View v) {
        iconsView = v.findViewById(R.id.rl_icons);
        v.findViewById(R.id.iv_icon_more).setOnClickListener(this);
        iconList = v.findViewById(R.id.rv_icons);
        iconAdapter = new NotifyListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        DividerHorizentol divider = new DividerHorizentol(10);
        iconList.setLayoutManager(layoutManager);
        iconList.setAdapter(iconAdapter);
        iconList.addItemDecoration(divider);
        iconAdapter.setOnItemClickListener(new NotifyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel model) {
                if (model != null && !TextUtils.isEmpty(model.getTitle())) {
                    // The cast relies on iconItems being filled from IconModel lists by
                    // iconCallback.
                    selectedIcon = (IconModel) model;
                    Analytics.logEvent("L_Notification", "Icon_Click", selectedIcon.getSeriesName(), 0L);
                    boolean isAvailable = IconSeriesChecker.getInstance().isSeriesAvailable(selectedIcon.getSeriesName());
                    if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                        if (isAvailable) {
                            openIcon(selectedIcon);
                        } else {
                            openIcon(selectedIcon);
                        }
                    }
                }
            }
        });
    }

    private void initQuickAppSection(View v) {
        // Icon width is 8.06% and the gap 8.33% of the screen width.
        int iconWidth = (int) (screenWidth * 0.0806f);
        int padding = (int) (screenWidth * 0.0833f);
        quickAppCount = calcQuickAppCount(screenWidth, iconWidth, padding);

        quickAppList = v.findViewById(R.id.rv_app_quick);
        quickAppAdapter = new QuickAppAdapter();
        quickAppAdapter.setIconSize(iconWidth);
        quickAppAdapter.setOnItemClickListener(new QuickAppAdapter.OnItemClickListener() {

            @Override
            public void onItemLongClick(int pos) {
                // A long press on an empty slot does nothing; on a filled slot it opens the app
                // list for that position.
                QuicAppModle slot = quickAppItems.get(pos);
                if (slot != null) {
                    if (slot.app == null) {
                        return;
                    }
                    installQuickApp(pos);
                }

            }

            @Override
            public void onItemClick(int pos) {
                // A tap on an empty slot opens the app list; on a filled slot it launches the
                // stored app.
                QuicAppModle slot = quickAppItems.get(pos);
                if (slot != null) {
                    if (slot.app == null) {
                        installQuickApp(pos);
                    } else {
                        AppUtils.openApp(activity, slot.app, null);
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        DividerVerticalLeft divider = new DividerVerticalLeft(DensityUtils.getDividerPx(BpApplication.getAppContext(), padding));
        quickAppList.setLayoutManager(layoutManager);
        quickAppList.addItemDecoration(divider);
        quickAppList.setAdapter(quickAppAdapter);

        // Slots must exist before binding, because binding only fills existing slots by index; the
        // adapter gets the same list instance.
        createQuickAppItems();
        bindQuickAppPackages();
        quickAppAdapter.setData(quickAppItems);

        EventManager.getInstance().register(new EventManager.EventCallback() {
        });
    }

    private void initSearchSection(View v) {
        v.findViewById(R.id.rl_search).setOnClickListener(this);
    }

    /**
     * Order matters: the sections are set up before refreshAll so any result finds its views, and
     * errorText is looked up before onResume can call showError.
     */
    @SuppressLint("ResourceAsColor")
    private void initViews(View v) {
        initSearchSection(v);
        initQuickAppSection(v);
        initWeatherSection(v);
        adContainer = v.findViewById(R.id.frame_ad_container);
        weatherContent = v.findViewById(R.id.rl_weather_content);
        searchView = v.findViewById(R.id.rl_search);
        personalizationView = v.findViewById(R.id.rl_personalization);
        nestedScrollView =  v.findViewById(R.id.scrollView);

        // Shows the native ad once the list is scrolled between the icons and wallpaper sections.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // Integer math. Example: icons at top 800 with height 500 give a lower bound
                    // of 1200; wallpaper at top 1600 with height 1000 gives an upper bound of
                    // 2400; scrollY 1500 passes.
                    if(scrollY > iconsView.getTop()+ iconsView.getHeight()*4/5
                            && scrollY <wallpaperView.getTop()+ wallpaperView.getHeight()*4/5){
                        NotifyFragmentNew.this.scrollY = scrollY;
                        Log.e("=====", "scrollView scroll to top");
                        if(nativeAdContainer != null && nativeAd != null && nativeAdView != null){
                            // The ad view is attached only while the container is empty, so
                            // repeated scroll events do not add it again.
                            if(nativeAdContainer.getChildCount() == 0) {
                                nativeAdContainer.setVisibility(View.VISIBLE);
                                nativeAdContainer.removeAllViews();
                                nativeAdContainer.addView(nativeAdView);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        nativeAdContainer = v.findViewById(R.id.rl_top_nativead_container);

        initBoostSection(v);
        initEmojiSection(v);
        initIconSection(v);
        initWallpaperSection(v);
        initAppsSection(v);
        errorText = v.findViewById(R.id.tv_home_error);
        // Starts both network loads once every view exists.
        refreshAll();
    }

    /**
     * Two-column wallpaper grid; a click opens ActMainActivity with the package name and the
     * fromLauncher flag.
     */
    private void initWallpaperSection(View v) {
        wallpaperView = v.findViewById(R.id.rl_wallpaper);
        v.findViewById(R.id.iv_wallpaper_more).setOnClickListener(this);
        wallpaperList = v.findViewById(R.id.rv_wallpaper);
        wallpaperAdapter = new NotifyGridAdapter(false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        NotifyGridItemDecoration itemDecoration = new NotifyGridItemDecoration(activity, 6, 6);
        wallpaperList.setAdapter(wallpaperAdapter);
        wallpaperList.setLayoutManager(layoutManager);
        wallpaperList.addItemDecoration(itemDecoration);
        wallpaperAdapter.setOnItemClickListener(new NotifyGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel data) {
                if (data != null && !TextUtils.isEmpty(data.getPkgName())) {
                    Analytics.logEvent("L_Notification", "Wallpaper_Click", data.getPkgName(), 0L);
                    Bundle bundle = new Bundle();
                    bundle.putString("param_name", data.getPkgName());
                    bundle.putBoolean("fromLauncher", true);
                    if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                        BpApplication.getCurrentActivity().openActivity(ActMainActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * The temperature, condition and city are blanked and the unit hidden until the first
     * observation arrives; the forecast list is registered with the current activity's target
     * helper only when both are valid.
     */
    private void initWeatherSection(View v) {
        weatherContainer = v.findViewById(R.id.rl_weather);
        tempContainer = v.findViewById(R.id.ll_tv_temp);
        weatherIcon = v.findViewById(R.id.iv_today_icon);
        tempText = v.findViewById(R.id.tv_today_temp);
        tempText.setText("");
        condText = v.findViewById(R.id.tv_today_cond);
        condText.setText("");
        forecastList = v.findViewById(R.id.rv_forecast);
        if(LauncherUtils.isValid(BpApplication.getCurrentActivity()) && LauncherUtils.isValid(BpApplication.getCurrentActivity().getTargetHelper())) {
            BpApplication.getCurrentActivity().getTargetHelper().setTargetView(forecastList);
        }
        tempUnitText = v.findViewById(R.id.tv_temp_du);
        tempUnitText.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        forecastList.setLayoutManager(layoutManager);
        weatherAdapter = new WeatherAdapter(forecasts, iconPrefix);
        forecastList.setAdapter(weatherAdapter);
        DividerVerticalLeft divider = new DividerVerticalLeft(DensityUtils.getDividerPx(BpApplication.getAppContext(), screenWidth * 0.083F));
        forecastList.addItemDecoration(divider);
        cityText = v.findViewById(R.id.tv_city);
        cityText.setText("");
        updateTimeText = v.findViewById(R.id.tv_update_time);
        weatherUpdateView = v.findViewById(R.id.weather_update_ui);
        weatherUpdateView.setOnClickListener(this);
    }

    /**
     * Both loads are non-forced, so their one-hour throttles apply.
     */
    private void refreshAll() {
        loadNotify();
        refreshWeather(false);
    }

    /**
     * The catch covers loaders that are still null if their construction in onViewCreated failed.
     */
    private void clearLoaders() {
        try {
            iconLoader.clear();
            wallpaperLoader.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the fragment an empty arguments bundle.
     */
    public static NotifyFragmentNew newInstance() {
        NotifyFragmentNew fragment = new NotifyFragmentNew();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        Logger.debug("new fragment : " + fragment.hashCode());
        return fragment;
    }

    /**
     * An empty or null icon list hides the section. The first fill waits for layout to size items
     * at half the list width; later fills keep that size and only swap the data.
     */
    private void showIcons(NotifyModel model) {
        if (model.icon != null && model.icon.size() != 0) {
            setIconsVisible(true);
            iconItems.clear();
            for (NotifyResModel resModel : model.icon) {
                iconItems.add(resModel);
            }
            if (iconAdapter != null) {
                if (iconAdapter.getDataCount() == 0) {
                    iconList.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = iconList.getWidth();
                            iconItemHeight = (int) (width * 0.5f);
                            iconAdapter.setItemSize(width, iconItemHeight);
                            iconAdapter.setData(iconItems);
                        }
                    });
                } else {
                    iconAdapter.setData(iconItems);
                }
            }


        } else {
            setIconsVisible(false);
        }
    }

    /**
     * Fills only the emoji and app sections; icons and wallpapers arrive through the loaders. A
     * null model hides the whole personalization area.
     */
    private void showNotifyModel(NotifyModel model) {
        if (model == null) {
            setPersonalizationVisible(false);
            return;
        }
        setPersonalizationVisible(true);
        if (model.emoji != null && model.emoji.size() != 0) {
            setEmojiVisible(true);
            emojiItems.clear();
            for (NotifyResModel resModel : model.emoji) {
                emojiItems.add(resModel);
            }
            if (emojiAdapter != null) {
                if (emojiAdapter.getDataCount() == 0) {
                    emojiList.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = emojiList.getWidth();
                            emojiItemHeight = (int) (width * 0.5f);
                            emojiAdapter.setItemSize(width, emojiItemHeight);
                            emojiAdapter.setData(emojiItems);
                        }
                    });
                } else {
                    emojiAdapter.setData(emojiItems);
                }
            }
        } else {
            setEmojiVisible(false);
        }
        if (model.app != null && model.app.size() != 0) {
            setAppsVisible(true);
            appItems.clear();
            for (APPCommModel resModel : model.app) {
                appItems.add(resModel);
            }
            if (appAdapter != null) {
                if (appAdapter.getDataCount() == 0) {
                    appList.post(new Runnable() {
                        @Override
                        public void run() {
                            // Two columns with a 6 dp gap and height 1.732 times the width.
                            // Example: width 1006 px and 6 dp = 18 px give (1006 - 18) / 2 = 494
                            // wide and 855 high.
                            int innerWidth = appList.getWidth() - AppUtils.dpToPx(6.0F);
                            int itemWidth = innerWidth / 2;
                            appItemHeight = (int) (itemWidth * 1.732f);
                            appAdapter.setItemSize(itemWidth, appItemHeight);
                            appAdapter.setData(appItems);
                        }
                    });
                } else {
                    appAdapter.setData(appItems);
                }

            }

        } else {
            setAppsVisible(false);
        }
    }

    private void showWallpapers(NotifyModel model) {
        if (model.wallpaper != null && model.wallpaper.size() != 0) {
            setWallpaperVisible(true);
            wallpaperItems.clear();
            for (WallpaperModel resModel : model.wallpaper) {
                wallpaperItems.add(resModel);
            }
            if (wallpaperAdapter != null) {
                if (wallpaperAdapter.getDataCount() == 0) {
                    wallpaperList.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same sizing as the app grid: two columns, 6 dp gap, height 1.732
                            // times the item width.
                            int innerWidth = wallpaperList.getWidth() - DensityUtils.dpToPx(activity, 6.0F);
                            int itemWidth = innerWidth / 2;
                            wallpaperItemHeight = (int) (itemWidth * 1.732f);
                            wallpaperAdapter.setItemSize(itemWidth, wallpaperItemHeight);
                            wallpaperAdapter.setData(wallpaperItems);
                        }
                    });
                } else {
                    wallpaperAdapter.setData(wallpaperItems);
                }
            }
        } else {
            setWallpaperVisible(false);
        }
    }


    /**
     * Opens the app list for the given slot, only while the current activity is valid.
     */
    private void installQuickApp(int pos) {
        if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
            BpApplication.getCurrentActivity().openAppList(pos);
        }
    }


    /**
     * Gson returns null for null input, which showNotifyModel treats as no data; malformed JSON
     * throws and is caught by the caller.
     */
    private NotifyModel parseNotifyModel(String json) {
        Gson gson = new Gson();
        NotifyModel model = gson.fromJson(json, new TypeToken<NotifyModel>() {
        }.getType());
        return model;
    }

    // Randomly picks up to four distinct items, retrying recursively; falls back to the first four.
    private <T> void pickRandomItems(List<T> source, List<T> target) {
        if (source == null || target == null) {
            return;
        }
        // Short lists are copied whole, e.g. three items give three; after more than 50 retries
        // the first four are taken.
        if (source.size() < 4 || retryCount > 50) {
            target.clear();
            if (source.size() < 4) {
                target.addAll(source);
            } else {
                target.addAll(source.subList(0, 4));
            }
            return;
        } else if (target.size() == 4) {
            return;
        }

        ++retryCount;
        // Each pass gives every item a 50% chance; contains uses equals so no item is added twice.
        Random random = new Random();
        for (int i = 0; i < source.size(); i++) {
            T item = source.get(i);
            if (random.nextBoolean() && target.size() < 4) {
                if (!target.contains(item)) {
                    if (item instanceof WallpaperModel) {
                        byte type = ((WallpaperModel)item).wallpaperType;
                        if (type == 1 || type == 3) {
                            target.add(item);
                        }
                    } else {
                        target.add(item);
                    }
                }
            }
        }
        // Recurses until four are picked or retryCount passes 50; the fallback clears target
        // before taking the first four.
        if (target.size() < 4) {
            pickRandomItems(source, target);
        }
    }

    /**
     * Expects a two-element result of number and unit; any other shape, or unset views, leaves the
     * texts unchanged.
     */
    private void setJunkSizeText(long size) {
        try {
            String[] result = CleanUtils.formatSize(size);
            if (result == null || result.length != 2 || junkUnitText == null || junkProgressText == null) {
                return;
            }
            junkProgressText.setText(result[0]);
            junkUnitText.setText(result[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the ad views and nulls the ad references so the scroll listener cannot attach them
     * again; the dialog is not dismissed while its activity is finishing or destroyed.
     */
    @Override
    public void onPageLeave() {
        if (adContainer != null && adContainer.getChildCount() != 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        if (nativeAdContainer != null && nativeAdContainer.getChildCount() != 0) {
            nativeAdContainer.removeAllViews();
            nativeAdContainer.setVisibility(View.GONE);
        }
        nativeAd = null;
        nativeAdView = null;
        if (dialog != null && dialog.isShowing()) {
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            dialog.dismiss();
        }
    }

    /**
     * Sets the offline banner from connectivity, then reloads: refreshAll is throttled, while
     * loadCachedNotify always runs the loader task.
     */
    @Override
    public void onPageEnter() {
        Analytics.logEvent("L_DeskTop", "Notify_UI", null, 0L);
        try {
            if (!NetworkUtils.isNetworkAvailable(AppDataStore.getContext())) {
                showError(R.string.network_unavailable);
            } else {
                hideErrorText();
            }
            refreshAll();
            loadCachedNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG + ": onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        Logger.info(TAG + ": onStop");
        super.onStart();

    }

    /**
     * Rebinds store apps to the existing slots and resets the adapter data.
     */
    public void refreshQuickApps() {
        bindQuickAppPackages();
        try {
            quickAppAdapter.setData(quickAppItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String TAG = "NotifyFragmentNew";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                Analytics.logEvent("L_Notification", "search click", null, 0L);
                if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                    BpApplication.getCurrentActivity().openActivity(SearchActivity.class, null);
                }
                break;
            case R.id.iv_emoji_more:
                if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                    BpApplication.getCurrentActivity().openActivity(EmojiActivity.class, null);
                }
                break;
            case R.id.iv_icon_more:
                if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                    BpApplication.getCurrentActivity().openActivity(ThemeListActivity.class, null);
                }
                break;
            case R.id.iv_wallpaper_more:
                if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromLauncher", true);
                    BpApplication.getCurrentActivity().openActivity(ActMainActivity.class, bundle);
                }
                break;
            case R.id.weather_update_ui:
                startWeatherRefresh();
                break;
            case R.id.rl_boost_clean:
                Analytics.logEvent("L_Notification", "Boost_Click", null, 0L);
                if (LauncherUtils.isValid(BpApplication.getCurrentActivity())) {
                    // Prefers the current activity's cleaner; otherwise starts BoostCleanActivity
                    // for a result with the fromleft extra.
                    BpApplication.getCurrentActivity().showCleaner(false, true);
                } else if (activity != null) {
                    Intent intent = new Intent(activity, BoostCleanActivity.class);
                    intent.putExtra("fromleft", true);
                    activity.startActivityForResult(intent, 9857);
                }
                break;
            case R.id.rl_junk_clean:
                Analytics.logEvent("L_Notification", "Clean_Click", null, 0L);
                // Junk clean always starts JunkCleanActivity from the attached activity when there
                // is one.
                if (activity != null) {
                    Intent intent = new Intent(activity, JunkCleanActivity.class);
                    intent.putExtra("fromleft", true);
                    activity.startActivityForResult(intent, 9858);
                }
                break;
        }
    }

    /**
     * Unless forced, returns when the last load was under an hour ago, e.g. a call 30 minutes
     * later does nothing. The timestamp is set before the request, and success runs location, then
     * weather.
     */
    public void refreshWeather(final boolean force) {
        long now = System.currentTimeMillis();
        if (!force && (now - lastWeatherLoad) < getRefreshInterval(1)) {
            Logger.debug("WARN:  --> Refresh notify interval is too short");
            return;
        }
        lastWeatherLoad = now;
        LocationRequest locationRequest = new LocationRequest();

        locationRequest.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (weatherUpdateView != null) {
                    // Re-enables the refresh area that startWeatherRefresh disabled; the failure
                    // branch does the same.
                    weatherUpdateView.setClickable(true);
                }
                Logger.info("location = " + response);
                ResponseModel responseModel = new ResponseModel();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    responseModel.code = responseObject.getInt("code");
                    responseModel.msg = responseObject.getString("msg");
                    responseModel.result = responseObject.getString("result");
                    // On a non-success code nothing changes: the section keeps its content and
                    // visibility.
                    if (responseModel.success()) {
                        // This time is what refreshUpdateTime shows.
                        AppPreferences.getInstance().setLocationUpdate(System.currentTimeMillis());
                        Gson gson = new Gson();
                        LocationModel location = gson.fromJson(responseModel.result, LocationModel.class);
                        if (location != null) {
                            iconPrefix = location.iconUrlPrefix;
                            loadWeather(location);
                        } else {
                            setWeatherVisible(false);
                        }

                    }
                } catch (JSONException e) {
                    setWeatherVisible(false);
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure() {
                setWeatherVisible(false);
                if (weatherUpdateView != null) {
                    weatherUpdateView.setClickable(true);
                }
                Logger.warn("load Location failed");
            }
        });
    }

    /**
     * Offline, it clears the loaders and returns without touching the timestamp. The hourly
     * throttle applies only once wallpaperItems has content, so an empty wallpaper section allows
     * a reload on every call.
     */
    public void loadNotify() {
        if (!NetworkUtils.isNetworkAvailable(AppDataStore.getContext())) {
            clearLoaders();
            return;
        }
        long now = System.currentTimeMillis();
        if (wallpaperItems != null && wallpaperItems.size() != 0 && (now - lastNotifyLoad) < getRefreshInterval(1)) {
            Logger.debug("WARN:  --> Refresh notify interval is too short");
            return;
        }
        lastNotifyLoad = now;
        Logger.info(TAG + " load notify !!!");
        NotifyRequest notifyRequest = new NotifyRequest();
        Log.i(TAG,"url = " + notifyRequest.getUrl());

        notifyRequest.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, response);

                ResponseModel responseModel = new ResponseModel();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    responseModel.code = responseObject.getInt("code");
                    responseModel.msg = responseObject.getString("msg");
                    responseModel.result = responseObject.getString("result");
                } catch (Exception e) {
                    // A parse failure clears the timestamp so the next call can retry at once.
                    lastNotifyLoad = 0;
                    Logger.error(e);
                }
                if (responseModel.success()) {
                    try {
                        NotifyModel notifyModel = parseNotifyModel(responseModel.result);
                        showNotifyModel(notifyModel);
                        // The icon and wallpaper sections read the result the request saved.
                        loadCachedNotify();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else {
                    // A non-success code also clears the timestamp to allow an immediate retry.
                    lastNotifyLoad = 0;
                }
            }

            @Override
            public void onFailure() {
                Log.i("bpset", "fail ----");
                setPersonalizationVisible(false);
                lastNotifyLoad = 0;
            }
        });
        // Runs right after the request is started, not after its response.
        clearLoaders();
    }

    /**
     * Parses the weather response with Gson; a request failure hides the section.
     */
    public void loadWeather(LocationModel location) {
        WeatherRequest weatherRequest = new WeatherRequest();
        weatherRequest.setLocation(location);
        weatherRequest.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                Weather weather = gson.fromJson(response, Weather.class);
                showWeather(weather);

            }

            @Override
            public void onFailure() {
                setWeatherVisible(false);

            }
        });
    }

    /**
     * A size of zero or less shows the optimal message; otherwise the formatted size plus the
     * released text. The boost ring is then recomputed from current free memory.
     */
    public void showBoostResult(long size) {
        try {
            String sizeStr = size <= 0 ? (activity.getString(R.string.optimal_now))
                    : (Formatter.formatFileSize(
                    BpApplication.getAppContext(), size) + activity.getString(R.string.boost_released));
            Toast toast = Toast.makeText(BpApplication.getAppContext(), sizeStr, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            releasedPercent = getBoostPercent();
            boostProgressText.setText(releasedPercent + "");
            boostProgress.setProgress(releasedPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(TAG + ": onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        activity = (Activity) context;
        Logger.info(TAG + ": onAttach : " + hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG + ": onCreate : " + hashCode());
        // Read before any view exists, because initQuickAppSection, initWeatherSection and
        // initBoostSection use them.
        totalMemory = MemoryUtils.getTotalMemory(BpApplication.getApplication());
        screenWidth = DensityUtils.getScreenWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG + ": onCreateView : " + hashCode());
        // Inflated without attaching; the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.notify_page1, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG + ": onDestroy : " + hashCode());
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment from its manager; commitAllowingStateLoss lets the commit go
        // through even after state has been saved.
        if (getActivity() != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
        Logger.info(TAG + ": onDestroyView : " + hashCode());
    }

    @Override
    public void onDetach() {
        Logger.info(TAG + ": onDetach : " + hashCode());
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.info(TAG + ": onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(TAG + ": onResume");
        super.onResume();
        // Updates the offline banner each time the fragment resumes.
        if (!NetworkUtils.isNetworkAvailable(AppDataStore.getContext())) {
            showError(R.string.network_unavailable);
        } else {
            hideErrorText();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Loaders are built before initViews because refreshAll calls clearLoaders and
            // NotifyLoadTask reads both fields; a failure leaves them null, and both users check
            // for that.
            DataLoader<IconModel> iconDataLoader = new DataLoader<>();
            iconDataLoader.register(0, iconCallback);
            iconLoader = iconDataLoader;
            DataLoader<WallpaperModel> wallpaperDataLoader = new DataLoader<>();
            wallpaperDataLoader.register(1, wallpaperCallback);
            wallpaperLoader = wallpaperDataLoader;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(view);
        Logger.info(TAG + ": onViewCreated : " + hashCode());

    }

    public void showJunkResult(long size) {
        try {
            setJunkSizeText(size);
            // Only an exact zero shows the already-clean toast; the size text is set for any
            // value.
            if (size == 0) {
                Toast toast = Toast.makeText(BpApplication.getAppContext(),
                        activity.getString(R.string.junk_clean_already), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the pack as pending even on restricted devices, where nothing is launched.
     */
    public void openSticker(StickerPack pack) {
        if (pack != null) {
            pendingSticker = pack;
            if (DeviceUtils.isRestricted()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("param_name", pack);
            bundle.putBoolean("from_notify", true);
            launchActivity(EmojiDetailActivity.class, bundle);
        }
    }

    /**
     * Keeps the model as selectedIcon; on restricted devices nothing is launched.
     */
    public void openIcon(IconModel model) {
        if (model != null) {
            selectedIcon = model;

            if (DeviceUtils.isRestricted()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("iconModel", selectedIcon);
            bundle.putBoolean("from_notify", true);
            launchActivity(IconsActivity.class, bundle);
        }
    }

    /**
     * Type 0 gives 600,000 ms (10 minutes) and type 1 gives 3,600,000 ms (one hour); any other
     * type gives 0, which disables throttling.
     */
    private long getRefreshInterval(int type) {
        long interval = 0;
        switch (type) {
            case 0:
                interval = 600 * 1000;
                break;
            case 1:
                interval = 3600 * 1000;
                break;
            default:
                break;
        }
        return interval;
    }
}
