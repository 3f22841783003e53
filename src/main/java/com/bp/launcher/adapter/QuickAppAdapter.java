/*
 * Binds the quick-app slots to rows of item_quick_app. A slot's model may hold no app. Binding
 * sizes the icon square from iconSize and then shows the app's icon or the add sign. Both
 * listeners report the holder's current adapter position rather than a model.
 */
package com.bp.launcher.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.QuicAppModle;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The quick-app row: each slot shows its app's icon, or the add sign while it is empty. Taps and
 * long taps report the slot's position.
 */
public class QuickAppAdapter extends RecyclerView.Adapter<QuickAppAdapter.Holder> {
    /**
     * A copy of the caller's list; setData(null) leaves it empty.
     */
    private final List<QuicAppModle> data = new ArrayList<>();
    private int iconSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not rebind; the size applies from the next bind, for example after setData.
     */
    public void setIconSize(int size) {
        iconSize = size;
    }

    public void setData(List<QuicAppModle> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        QuicAppModle model = data.get(position);
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        // Width and height both take iconSize, so the icon is square; the default WRAP_CONTENT
        // leaves it at its drawable's size.
        params.width = iconSize;
        params.height = iconSize;
        holder.icon.setLayoutParams(params);
        // A slot with no app, or with an app whose icon is null, shows the add sign.
        Drawable icon = model.app == null ? null : model.app.getIcon();
        if (icon != null) {
            holder.icon.setImageDrawable(icon);
        } else {
            // Set in this branch too, so a recycled holder does not keep the previous slot's icon.
            holder.icon.setImageResource(R.drawable.quick_app_add);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at tap time because positions can shift after binding; a holder already
                    // removed reports RecyclerView.NO_POSITION (-1).
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder.getAdapterPosition());
                }
                // Consumes the long tap so that a normal click does not follow it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_quick_icon);
        }
    }
}
