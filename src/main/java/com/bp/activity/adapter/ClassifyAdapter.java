/*
 * setData copies the given list into the adapter's own list and redraws every row. Each bind fills
 * a row of item_more_app and sets a new click listener tied to that row's model, so a recycled row
 * always reports the package it now shows. While no listener is set, taps do nothing.
 */
package com.bp.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.activity.ActMainActivity;
import com.bp.model.ClassifyModel;
import com.bp.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The apps of the carousel's classify panel, each with its icon and title; a tap hands the app's
 * package to the listener.
 */
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.Holder> {
    private final ActMainActivity activity;
    /**
     * The adapter owns this copy, so changes to the list passed to setData do not show until
     * setData runs again.
     */
    private final List<ClassifyModel> data = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void setValue(String packageName);
    }

    public ClassifyAdapter(ActMainActivity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ClassifyModel> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the activity, so the rows take its theme. false leaves attaching the row
        // to the RecyclerView.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ClassifyModel model = data.get(position);
        holder.title.setText(model.title);
        ImageLoader.load(holder.icon, model.iconPath);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setValue(model.pkgName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        /**
         * The views are looked up once per holder, so later binds do not search the layout again.
         */
        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_more_icon);
            title = itemView.findViewById(R.id.tv_more_name);
        }
    }
}
