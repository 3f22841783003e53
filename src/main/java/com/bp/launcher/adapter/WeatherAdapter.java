/*
 * Binds Forecast entries to item_weather rows, keeping a reference to the caller's list. Each bind
 * fills in a missing icon prefix on the forecast object itself before loading its icon. It then
 * labels the row with the weekday that lies position days from now.
 */
package com.bp.launcher.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.model.weather.Forecast;
import com.bp.util.ImageLoader;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import live.wallpaper.neon.animal.R;

/**
 * The forecast row: one item a day from today on, the weekday and the forecast's icon. The list
 * is the caller's, so a refill in place and notifyDataSetChanged refresh it; a forecast with no
 * icon prefix of its own takes the one given here.
 */
public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.Holder> {
    private final List<Forecast> forecasts;
    private final String iconPrefix;

    public WeatherAdapter(List<Forecast> forecasts, String iconPrefix) {
        this.forecasts = forecasts;
        this.iconPrefix = iconPrefix;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Forecast forecast = forecasts.get(position);
        // The default prefix is written into the Forecast, so it stays set on that object in the
        // caller's list after this bind.
        if (TextUtils.isEmpty(forecast.iconPrefix)) {
            forecast.iconPrefix = iconPrefix;
        }
        Calendar day = Calendar.getInstance();
        // Position 0 is today, and Calendar.add carries across month and year ends. If today is
        // Friday, position 2 shows the short name of Sunday in the default locale, "Sun" in
        // English.
        day.add(Calendar.DAY_OF_YEAR, position);
        holder.day.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        ImageLoader.load(holder.icon, forecast.getIconUrl());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return forecasts == null ? 0 : forecasts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView day;
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.tv_forecast_day);
            icon = itemView.findViewById(R.id.iv_forecast_icon);
        }
    }
}
