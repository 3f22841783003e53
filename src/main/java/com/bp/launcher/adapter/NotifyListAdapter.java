/*
 * Binds NotifyResModel entries to rows of item_notify_list. The adapter keeps its own copy of the
 * data and sizes each preview from itemWidth and itemHeight on every bind. It looks up the click
 * listener only when a row is tapped.
 */
package com.bp.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.NotifyResModel;
import com.bp.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * A vertical list of notify entries (emoji packs, icon series), each its preview image at the
 * item size with its title; a tap reports the entry.
 */
public class NotifyListAdapter extends RecyclerView.Adapter<NotifyListAdapter.Holder> {
    private final List<NotifyResModel> data = new ArrayList<>();
    /**
     * By default the preview takes the full width, and its height wraps its content.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(NotifyResModel model);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        // Rebinds every row so that rows already on screen pick up the new size.
        notifyDataSetChanged();
    }

    public void setData(List<NotifyResModel> list) {
        data.clear();
        // A null list simply empties the adapter. The caller's list is copied, so later changes to
        // it have no effect until setData is called again.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NotifyResModel model = data.get(position);
        // The holder's own layout params are changed and reassigned on each bind, so a recycled
        // row built under an older size is resized too.
        ViewGroup.LayoutParams params = holder.preview.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        holder.preview.setLayoutParams(params);
        ImageLoader.load(holder.preview, model.getPreviewPath());
        holder.title.setText(model.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps.
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_notify_preview);
            title = itemView.findViewById(R.id.tv_notify_title);
        }
    }
}
