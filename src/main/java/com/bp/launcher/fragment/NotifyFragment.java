/*
 * Builds a launcher page with a weather card, a row of wallpaper previews, a featured icon and a
 * native ad, and fills each of them from network requests. Loading starts in onViewCreated when a
 * view is first built, and again in onPageShow while a view exists; viewDestroyed decides which of
 * the two runs it. The location request gives an icon prefix and a LocationModel that feed the
 * weather request, and showWeather renders its result. The notify request replaces apps, icons and
 * wallpapers and refills wallpaperPaths, the list shared with wallpaperAdapter. Both requests are
 * held to one per hour by their start timestamps, except that tapping the update area forces a
 * location refresh.
 */
package com.bp.launcher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.ads.NativeAdLoader;
import com.bp.data.net.callback.ResponseCallback;
import com.bp.core.request.LocationRequest;
import com.bp.core.request.WeatherRequest;
import com.bp.j.prefs.AppUtils;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.TimeUtils;
import com.bp.api.NotifyRequest;
import com.bp.launcher.activity.IconsActivity;
import com.bp.launcher.activity.StaticWallpaperActivity;
import com.bp.launcher.activity.ThemeListActivity;
import com.bp.launcher.activity.WallpaperDetailActivity;
import com.bp.launcher.adapter.WeatherAdapter;
import com.bp.launcher.model.ResponseModel;
import com.bp.launcher.model.weather.Condition;
import com.bp.launcher.model.weather.Forecast;
import com.bp.launcher.model.weather.LocationModel;
import com.bp.launcher.model.weather.Weather;
import com.bp.launcher.widget.DividerVerticalLeft;
import com.bp.launcher.widget.MyRecyclerView;
import com.bp.model.APPCommModel;
import com.bp.model.IconModel;
import com.bp.model.NotifyModel;
import com.bp.model.WallpaperModel;
import com.bp.util.LauncherUtils;
import com.bp.util.Analytics;
import com.bp.util.ImageLoader;
import com.bp.util.Logger;
import com.bp.widget.RoundImageView1;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyFragment extends PageFragment implements View.OnClickListener {

    private String TAG = "NotifyFragment";

    /**
     * Holds at most one native ad view, because it is emptied before each new ad is added.
     */
    private FrameLayout adContainer;

    /**
     * The same list instance is handed to wallpaperAdapter in onCreate, so it must be cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<String> wallpaperPaths = new ArrayList<>();
    /**
     * Filled from the notify response with the non-empty larPrePath of each non-null app.
     */
    private List<String> appIconPaths = new ArrayList<>();

    private ImageView todayIcon;
    private TextView todayTemp, todayCond;
    private MyRecyclerView forecastList;
    private WeatherAdapter forecastAdapter;
    /**
     * Holds up to four forecasts for forecastAdapter; showWeather clears and refills this same
     * list before notifying the adapter.
     */
    private List<Forecast> forecasts = new ArrayList<>();
    private TextView cityName;
    private TextView updateTime;

    private ViewGroup weatherLayout;
    private ViewGroup updateLayout;
    private TextView tempUnit;
    /**
     * Taken from the last successful location response and copied onto each forecast in
     * showWeather; it is null until then.
     */
    private String iconPrefix;

    private AppIconAdapter wallpaperAdapter;

    private List<APPCommModel> apps;
    private List<IconModel> icons;

    private ImageView ivIcon;
    /**
     * Preview path of the first icon from the notify response, kept so that initViews can load it
     * into a newly built view.
     */
    private String iconUrl;

    private List<WallpaperModel> wallpapers;
    /**
     * Width of the wallpaper row, measured after layout; it is 0 until then, and
     * onCreateViewHolder then falls back to the parent's width.
     */
    private int wallpaperWidth;
    private RecyclerView wallpaperRecycler;
    private View wallpaperMoreView;
    private Activity activity;

    /**
     * Start times, in milliseconds, of the last notify and location requests. Each is set before
     * its request runs, so a failed request still counts toward the refresh interval.
     */
    private long lastWallpaperTime = 0;
    private long lastLocationTime = 0;

    private View rootView;

    /**
     * True before the first view exists and after onDestroyView. onViewCreated loads data only
     * while it is true and then clears it, and onPageShow loads only while it is false, so each
     * new view triggers exactly one load from onViewCreated.
     */
    private boolean viewDestroyed = true;

    /** Scrolls the wallpaper row to the wallpaper a theme screen returned (request 9856). */
    public void selectPosition(int position) {
        // wallpaperRecycler is null until initViews runs, so a call before the view exists does
        // nothing.
        if (wallpaperRecycler != null) {
            wallpaperRecycler.scrollToPosition(position);
        }
    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageShow() {

        Analytics.logEvent("L_DeskTop", "Notify_UI", null, 0);

        Log.i(TAG, "isViewDestroy = " + viewDestroyed);
        // Reloads only while a view exists; the two throttled loads may return at once, but the ad
        // request runs on every show.
        if(!viewDestroyed){
            try {
                loadNotify();

                //!!! location and weather
                loadLocation(false);

                try {
                    loadNativeAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void onUpdateClicked() {
        // The clickable flag also guards against repeat taps: it is cleared here and restored only
        // in the location callbacks, so taps during a refresh are ignored.
        if (!updateLayout.isClickable()) {
            return;
        }
        updateLayout.setClickable(false);
        if (updateTime != null) updateTime.setText(BpApplication.getContext().getString(R.string.updating));
        // Passing true bypasses the one-hour throttle in loadLocation.
        loadLocation(true);
    }

    @SuppressLint("ResourceAsColor")
    private void initViews(View root) {

        weatherLayout = root.findViewById(R.id.notify_rl_weather);
        adContainer = root.findViewById(R.id.frame_ad_container);

        todayIcon = root.findViewById(R.id.iv_today_icon);
        todayTemp = root.findViewById(R.id.tv_today_temp);
        // The texts start blank and are filled by showWeather once weather arrives.
        todayTemp.setText("");
        todayCond = root.findViewById(R.id.tv_today_cond);
        todayCond.setText("");
        forecastList = root.findViewById(R.id.rv_forecast);

        // Both the launcher and its target helper are checked because either may be absent
        // when the view is built.
        if(LauncherUtils.isNotNull(BpApplication.getCurrentActivity()) &&
                LauncherUtils.isNotNull(BpApplication.getCurrentActivity().getTargetHelper())){
            BpApplication.getCurrentActivity().getTargetHelper().setTargetView(forecastList);
        }

        tempUnit = root.findViewById(R.id.tv_temp_du);
        // The unit stays hidden until a response includes the current observation.
        tempUnit.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        forecastList.setLayoutManager(layoutManager);
        // iconPrefix may still be null here, which is why showWeather sets the prefix on each
        // forecast itself.
        forecastAdapter = new WeatherAdapter(forecasts, iconPrefix);
        forecastList.setAdapter(forecastAdapter);
        DividerVerticalLeft forecastLineDivider = new DividerVerticalLeft(41);
        forecastList.addItemDecoration(forecastLineDivider);

        cityName = root.findViewById(R.id.tv_city);
        cityName.setText("");
        updateTime = root.findViewById(R.id.tv_update_time);
        updateLayout = root.findViewById(R.id.weather_update_ui);
        // A tap reaches onUpdateClicked through this fragment's onClick.
        updateLayout.setOnClickListener(this);


        ivIcon = root.findViewById(R.id.ivIcon);
        // iconUrl outlives the view, so a rebuilt view shows the last icon without waiting for a
        // new response.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(ivIcon, iconUrl);
        }

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // icons is null until a notify response has been parsed, so earlier taps do
                // nothing. The first icon is always passed as "iconModel"; the "index" extra of 2
                // and the click event are added only when that icon has a title.
                if (NotifyFragment.this.icons != null) {
                    Intent intent = new Intent(activity, IconsActivity.class);
                    IconModel iconModel = icons.get(0);
                    if (iconModel != null && !TextUtils.isEmpty(iconModel.title)) {
                        intent.putExtra("index", 2);
                        Analytics.logEvent("L_Notification", "Icon_Click", iconModel.title, 0);
                    }
                    intent.putExtra("iconModel", iconModel);
                    activity.startActivity(intent);
                }
            }
        });

        wallpaperRecycler = root.findViewById(R.id.wallpaper_rv);
        wallpaperMoreView = root.findViewById(R.id.wallpaper_rl_more);
        wallpaperMoreView.setOnClickListener(this);


        DividerVerticalLeft wallpaperDivider = new DividerVerticalLeft(7);

        LinearLayoutManager wallpaperLayoutManager = new LinearLayoutManager(root.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        wallpaperRecycler.setLayoutManager(wallpaperLayoutManager);

        // The width is read in a posted runnable because getWidth() returns 0 until the view has
        // been laid out.
        wallpaperRecycler.post(new Runnable() {
            @Override
            public void run() {
                wallpaperWidth = wallpaperRecycler.getWidth();
            }
        });


        // wallpaperAdapter is created once in onCreate and outlives the view. It is attached only if
        // this RecyclerView has no adapter yet.
        if(wallpaperRecycler.getAdapter() == null) {
            wallpaperRecycler.setAdapter(wallpaperAdapter);
        }

        // Each call to initViews works on a newly inflated RecyclerView, so its decoration is
        // added once per view.
        wallpaperRecycler.addItemDecoration(wallpaperDivider);

    }

    private void loadNativeAd() {

        // activity is set in onAttach; without it there is no context for loading or inflating the
        // ad.
        if (activity == null)
            return;

        NativeAdLoader.load(activity,
                LauncherUtils.getString(R.string.google_native_notify_id), new NativeAdLoader.NativeAdListener() {

                    @Override
                    public void onAdFailed(int errorCode) {

                    }

                    @Override
                    public void onAdLoaded(UnifiedNativeAd nativeAd) {

                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity)
                                .inflate(R.layout.layout_notify_bottom_google_ad, null);

                        RoundImageView1 icon = adView.findViewById(R.id.native_ad_icon);
                        TextView title = adView.findViewById(R.id.native_ad_title);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        TextView download = adView.findViewById(R.id.native_ad_call_to_action);
                        MediaView mediaImage = adView.findViewById(R.id.native_ad_media);

                        // Falls back to a bundled default icon when the ad has none.
                        if (null != nativeAd.getIcon()) {
                            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                        } else {
                            icon.setImageResource(R.drawable.bpic_google_nativead_default_icon);
                        }
                        title.setText(nativeAd.getHeadline());
                        sponsoredLabel.setText(nativeAd.getAdvertiser());
                        String text = nativeAd.getCallToAction();
                        // The call-to-action is made visible only when it has text; otherwise it
                        // keeps the visibility given in the layout.
                        if (!TextUtils.isEmpty(text)) {
                            download.setVisibility(View.VISIBLE);
                            download.setText(text);
                        }
                        adView.setMediaView(mediaImage);
                        adView.setCallToActionView(download);
                        // setNativeAd comes after the media and call-to-action views are
                        // registered, so the ad view already knows its asset views when the ad is
                        // attached.
                        adView.setNativeAd(nativeAd);


                        adContainer.setVisibility(View.VISIBLE);
                        // Removing the old views first keeps only the newest ad in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    }
                });
    }


    /**
     * Shows one image per path in a horizontal row and sizes each item so that the whole list fits
     * the row width. Taps report the item's position to an optional listener.
     */
    private class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.IconViewHolder> {

        private List<String> paths;
        private int spacingDp;
        private boolean showAdBadge;

        public AppIconAdapter(List<String> paths, int spacingDp, boolean showAdBadge) {
            this.paths = paths;
            this.spacingDp = spacingDp;
            this.showAdBadge = showAdBadge;
        }


        @Override
        public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
            // Each bind sets the badge explicitly, because holders are recycled between positions.
            if (showAdBadge) {
                holder.adBadge.setVisibility(View.VISIBLE);
            } else {
                holder.adBadge.setVisibility(View.GONE);
            }
            ImageLoader.load(holder.iconView, paths.get(position));
            // The listener captures the position given to this bind.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_app,
                    parent, false);
            // wallpaperWidth is preferred; before it is measured, the parent's current width is
            // used.
            int width = wallpaperWidth == 0 ? parent.getWidth() : wallpaperWidth;

            // split the available width evenly, leaving the spacing between items
            if (getItemCount() != 0) {
                // Example: for a row width of 1000 px, 4 paths and dpToPx(7) returning 21, the
                // width is (1000 - 3*21)/4 = 937/4 = 234 px after integer division. The width is
                // fixed when the holder is created, and an empty list skips the division.
                int childWidth = (width -
                        (getItemCount() - 1) * AppUtils.dpToPx(spacingDp)) / getItemCount();
                view.getLayoutParams().width = childWidth;
            }
            return new IconViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return paths == null ? 0 : paths.size();
        }

        private OnItemClickListener itemClickListener;

        private void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        class IconViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            ImageView adBadge;

            public IconViewHolder(@NonNull View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.item_imageview);
                adBadge = itemView.findViewById(R.id.item_ad);
                // The badge is hidden by default; onBindViewHolder decides whether it shows.
                adBadge.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Reports the adapter position of a tapped item.
     */
    private interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Posts to the UI thread so that network callbacks can call it from any thread; it does
     * nothing when no activity is attached.
     */
    private void setWeatherVisible(final boolean visible) {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (weatherLayout != null) {
                        weatherLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Formats the location-update time that loadLocation stores on success; any exception from the
     * formatting is only printed.
     */
    private void updateTimeText() {

        try {
            if (updateTime != null) {
                String timeStr = TimeUtils.formatTime(BpApplication.getContext(),
                        AppPreferences.getInstance().getLocationUpdate());
                updateTime.setText(timeStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWeather(Weather weather) {

        // A null result, which Gson gives for empty JSON input, hides the card.
        if (weather == null) {
            setWeatherVisible(false);
            return;
        }

        setWeatherVisible(true);
        updateTimeText();


        List<Forecast> newForecasts = weather.forecasts;

        // A missing or empty forecast list leaves the previous forecasts, icon, temperature and
        // city on screen.
        if (newForecasts != null && newForecasts.size() > 0) {

            forecasts.clear();
            // Keeps at most the first four entries: six forecasts give four, and two give two.
            for (int i = 0; i < 4 && i < newForecasts.size(); i++) {
                Forecast forecast = newForecasts.get(i);
                forecast.iconPrefix = iconPrefix;
                forecasts.add(forecast);
            }
            // forecasts has at least one entry here, because newForecasts was non-empty.
            Forecast today = forecasts.get(0);
            if (today != null) {
                ImageLoader.load(todayIcon, today.getIconUrl());
            }

            forecastAdapter.notifyDataSetChanged();

            // A response without the current observation or the location keeps those texts.
            if (weather.current_observation != null) {
                Condition condition = weather.current_observation.condition;
                todayTemp.setText("" + condition.temperature);
                tempUnit.setVisibility(View.VISIBLE);
                todayCond.setText(condition.text);
            }

            if (weather != null && weather.location != null) {
                cityName.setText(weather.location.city);
                if (weather.location.city != null) {
                    // The city label is set even when the city is null, but the city is saved to
                    // preferences only when it is present.
                    AppPreferences.getInstance().setLocationCity(weather.location.city);
                }

            }
        }
    }

    /**
     * Requests the location, and on success stores the update time and iconPrefix and then calls
     * loadWeather. Without forceRefresh, a call made within getRefreshInterval(1) = 3,600,000 ms
     * of the last one returns at once; for example, a call 30 minutes after the previous one is
     * skipped.
     */
    public void loadLocation(boolean forceRefresh) {

        long nowTime = System.currentTimeMillis();
        if (!forceRefresh && nowTime - lastLocationTime < getRefreshInterval(1)) {
            Logger.warn("WARN:  --> Refresh notify interval is too short");
            return;
        }
        lastLocationTime = nowTime;

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                // The update area is re-enabled for every response, including one that later fails
                // to parse.
                if (updateLayout != null) {
                    updateLayout.setClickable(true);
                }
                Logger.info("location = " + json);
                ResponseModel responseModel = new ResponseModel();
                try {
                    JSONObject responseObj = new JSONObject(json);
                    // getInt and getString throw JSONException when a key is missing, and the
                    // catch below then hides the weather card.
                    responseModel.code = responseObj.getInt("code");
                    responseModel.msg = responseObj.getString("msg");
                    responseModel.result = responseObj.getString("result");

                    // A non-success code changes nothing, so the card keeps its current visibility
                    // and content.
                    if (responseModel.success()) {

                        AppPreferences.getInstance().setLocationUpdate(System.currentTimeMillis());

                        Gson gson = new Gson();

                        LocationModel location = gson.fromJson(responseModel.result,
                                LocationModel.class);

                        if (location != null) {
                            iconPrefix = location.iconUrlPrefix;
                            loadWeather(location);
                        } else {
                            setWeatherVisible(false);
                        }


                    }
                } catch (JSONException e) {
                    setWeatherVisible(false);
                    Logger.printException(e);
                }

            }

            @Override
            public void onFailure() {
                setWeatherVisible(false);
                if (updateLayout != null) updateLayout.setClickable(true);
                Logger.error("load Location failed");

            }
        });

    }

    /**
     * Fetches the notify payload and replaces apps, icons and wallpapers with its contents. The
     * one-hour throttle applies only while a non-empty wallpaper list is held, so after an empty
     * or failed result the next call requests again.
     */
    public void loadNotify() {

        long nowTime = System.currentTimeMillis();
        if (null != wallpapers && wallpapers.size() != 0 && nowTime - lastWallpaperTime < getRefreshInterval(1)) {
            Logger.warn("WARN:  --> Refresh notify interval is too short");
            return;
        }
        lastWallpaperTime = nowTime;

        NotifyRequest notifyRequest = new NotifyRequest();
        notifyRequest.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {

                Log.i(TAG, json);
                ResponseModel response = new ResponseModel();
                try {
                    JSONObject responseObject = new JSONObject(json);
                    response.code = responseObject.getInt("code");
                    response.msg = responseObject.getString("msg");
                    response.result = responseObject.getString("result");

                } catch (Exception e) {
                    // A parse failure is only logged; the success check below then runs on
                    // whichever fields were set before the exception.
                    Logger.printException(e);
                }

                if (response.success()) {
                    try {
                        Gson gson = new Gson();


                        Type type = new TypeToken<NotifyModel>() {
                        }.getType();
                        NotifyModel model = gson.fromJson(response.result, type);

                        if (model == null)
                            return;
                        // All three fields are overwritten, possibly with null, and wallpaperPaths
                        // is rebuilt only when wallpapers is non-null.
                        apps = model.app;
                        icons = model.icon;
                        wallpapers = model.wallpaper;
                        if (wallpapers != null) {
                            // The list is cleared and refilled in place, because wallpaperAdapter
                            // holds this same list.
                            wallpaperPaths.clear();
                            for (WallpaperModel wallpaper : wallpapers) {
                                wallpaperPaths.add(wallpaper.getPreviewPath());
                            }
                        }
                        // The URL is stored and loaded only when ivIcon exists; a later view then
                        // picks the URL up from iconUrl.
                        if (icons != null && !icons.isEmpty() && ivIcon != null) {
                            iconUrl = icons.get(0).getPreviewPath();
                            ImageLoader.load(ivIcon, iconUrl);
                        }

                        if (apps != null && apps.size() > 0) {
                            appIconPaths.clear();
                            for (APPCommModel app : apps) {
                                if (null != app && !TextUtils.isEmpty(app.larPrePath)) {
                                    appIconPaths.add(app.larPrePath);
                                }
                            }
                        }

                        // A single refresh after the lists change; wallpaperPaths is the adapter's
                        // data.
                        wallpaperAdapter.notifyDataSetChanged();

                        if (null != appIconPaths) appIconPaths.size();

                    } catch (Exception e) {
                        Logger.printException(e);
                    }
                }
            }

            @Override
            public void onFailure() {
                Log.i("bpset", "fail ----");
            }
        });

    }

    /**
     * Requests weather for the given location and hands the parsed Weather to showWeather, while a
     * failure hides the card. It has no throttle of its own and is reached through loadLocation.
     */
    public void loadWeather(LocationModel location) {
        WeatherRequest weatherRequest = new WeatherRequest();

        weatherRequest.setLocation(location);

        weatherRequest.execute(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {

                Gson gson = new Gson();
                Weather weather = gson.fromJson(json, Weather.class);

                showWeather(weather);

            }

            @Override
            public void onFailure() {
                setWeatherVisible(false);
            }
        });
    }


    public NotifyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(TAG + ": onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        Logger.info(TAG + ": onAttach");
    }

    @Override
    public void onClick(View view) {

        try {
            int id = view.getId();

            switch (id) {


                // Each "more" case opens ThemeListActivity through the current launcher activity,
                // with an "index" extra of 1 for wallpapers and 3 for apps. Nothing opens when
                // there is no current activity.
                case R.id.wallpaper_rl_more:

                    Bundle wallpaperBundle = new Bundle();
                    wallpaperBundle.putInt("index", 1);
                    if (null != BpApplication.getCurrentActivity()) {
                        BpApplication.getCurrentActivity().openActivity(ThemeListActivity.class,
                                wallpaperBundle);
                    }

                    break;

                case R.id.app_rl_more:

                    Bundle appBundle = new Bundle();
                    appBundle.putInt("index", 3);
                    if (null != BpApplication.getCurrentActivity()) {
                        BpApplication.getCurrentActivity().openActivity(ThemeListActivity.class,
                                appBundle);
                    }

                    break;

                case R.id.weather_update_ui:
                    onUpdateClicked();
                    break;
            }

        } catch (Exception e) {
            // Exceptions from any branch are printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment instance, with 7 dp spacing and the badge
        // shown, so it survives view rebuilds.
        wallpaperAdapter = new AppIconAdapter(wallpaperPaths, 7, true);
        wallpaperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from wallpaperAdapter, so wallpapers must have the same order and
                // at least as many entries as the adapter's paths.
                WallpaperModel item = wallpapers.get(position);
                // A null entry is ignored.
                if (item != null) {
                    Analytics.logEvent("L_Notification", "Wallpaper_Click", item.pkgName, 0);
                    // Type 0 opens the static viewer, type 2 opens the package named by pkgName,
                    // and any other value opens the detail screen. Both screens receive the item
                    // as a Parcelable under "wallpapermodel".
                    if (item.wallpaperType == 0) {
                        //跳转静态
                        Intent staticIntent = new Intent(activity, StaticWallpaperActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("wallpapermodel", item);
                        staticIntent.putExtras(bundle);
                        activity.startActivity(staticIntent);
                    }else if (item.wallpaperType == 2) {

                        LauncherUtils.openPackage(activity, item.pkgName);

                    }else {
                        //跳转动态
                        Intent intent = new Intent(activity, WallpaperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("wallpapermodel", item);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                }
            }
        });

        Logger.info(TAG + ": onCreate");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Logger.info(TAG + ": onCreateView");

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.notify_page, container, false);
        rootView = root;

        return root;
    }


    @Override
    public void onDestroy() {
        Logger.info(TAG + ": onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Makes the next onViewCreated load data again.
        viewDestroyed = true;
        Logger.info(TAG + ": onDestroyView");
    }

    @Override
    public void onDetach() {
        Logger.info(TAG + ": onDetach");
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
    }

    @Override
    public void onStart() {
        Logger.info(TAG + ": onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.info(TAG + ": onStop");
        super.onStop();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before any load starts, because the callbacks write into them.
        initViews(view);

        if(viewDestroyed){
            try {
                loadNotify();

                //!!! location and weather
                loadLocation(false);

                try {
                    loadNativeAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared after the first-load check, so that later page shows load through onPageShow.
        viewDestroyed = false;

        Logger.info(TAG + ": onViewCreated");
    }

    /**
     * Maps a type to an interval in milliseconds: type 0 gives 10*60*1000 = 600,000 (ten minutes),
     * type 1 gives 60*60*1000 = 3,600,000 (one hour), and any other type gives 0, so no call would
     * be skipped. Only type 1 is used here.
     */
    private long getRefreshInterval(int type){
        if(type == 0){
            return 10*60*1000;
        }else if(type == 1){
            return 60*60*1000;
        }
        return 0;
    }


}
