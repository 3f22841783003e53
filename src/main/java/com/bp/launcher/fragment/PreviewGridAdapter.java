/*
 * Shows a list of NotifyResModel subtypes in item_preview cells. The caller's Listener decides how
 * each preview image loads and receives the taps. The adapter itself sets only the title and the
 * preview's height.
 */
package com.bp.launcher.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.NotifyResModel;
import com.bp.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The server's items in a grid, each its preview picture (of a fixed height) and title; a tap
 * hands the item on.
 */
public class PreviewGridAdapter<T extends NotifyResModel> extends RecyclerView.Adapter<PreviewGridAdapter.Holder> {
    public interface Listener<T> {
        void loadPreview(ImageView view, T item);

        void onItemClick(T item);
    }

    private final List<T> items = new ArrayList<>();
    /**
     * Called without null checks, so it must not be null.
     */
    private final Listener<T> listener;
    /**
     * In dp; converted to pixels once per holder.
     */
    private final int previewHeightDp;

    public PreviewGridAdapter(int previewHeightDp, Listener<T> listener) {
        this.previewHeightDp = previewHeightDp;
        this.listener = listener;
    }

    /**
     * Copies the list and replaces the current items; the list must not be null, because addAll
     * throws on null.
     */
    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false));
        // Done once, when the holder is made. Every cell shares the same height, so binding never
        // resets it.
        holder.preview.getLayoutParams().height = DensityUtils.dp2px(previewHeightDp);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The click handler captures this item, and each rebind sets a new handler, so a tap
        // always reports what the cell currently shows.
        final T item = items.get(position);
        holder.title.setText(item.getTitle());
        listener.loadPreview(holder.preview, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_item_preview);
            title = itemView.findViewById(R.id.tv_item_title);
        }
    }
}
