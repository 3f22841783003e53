/*
 * Both kinds of page inflate item_res_pre; the view type only decides whether the holder also
 * keeps the cover text view. Every bind loads the preview image. Ad holders also get their title,
 * and their cover is made visible again, so a recycled ad page starts covered until the screen
 * hides the cover.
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
import com.bp.model.WallpaperModel;
import com.bp.util.ImageLoader;

import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * The carousel's pages, one per wallpaper of the screen's list, each showing the wallpaper's
 * rounded preview. Pages whose type is not 0 (another app's package) are ad pages: a cover with
 * the title lies over their preview until the screen hides it for the selected page.
 */
public class ResPreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_WALLPAPER = 0;
    private static final int TYPE_AD = 1;
    private final ActMainActivity activity;
    /**
     * The list is kept as given, not copied: the screen's list is the data, so the screen must
     * notify the adapter after changing it.
     */
    private final List<WallpaperModel> wallpapers;

    public ResPreAdapter(ActMainActivity activity, List<WallpaperModel> wallpapers) {
        this.activity = activity;
        this.wallpapers = wallpapers;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 0 counts as a wallpaper; any other value, such as 1 or 5, gives an ad page.
        return wallpapers.get(position).type == 0 ? TYPE_WALLPAPER : TYPE_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_res_pre, parent, false);
        return viewType == TYPE_AD ? new GoogleAdHolder(view) : new WallpaperHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WallpaperModel model = wallpapers.get(position);
        // The cast works for both kinds of holder because GoogleAdHolder extends WallpaperHolder.
        ImageLoader.load(activity, ((WallpaperHolder) holder).preview, model.getPreviewPath());
        if (holder instanceof GoogleAdHolder) {
            ((GoogleAdHolder) holder).coverView.setText(model.title);
            ((GoogleAdHolder) holder).coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    static class WallpaperHolder extends RecyclerView.ViewHolder {
        final ImageView preview;

        WallpaperHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_res_preview);
        }
    }

    /**
     * Public so that the screen can reach coverView on the selected page to hide it.
     */
    public static class GoogleAdHolder extends WallpaperHolder {
        public final TextView coverView;

        GoogleAdHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.tv_res_cover);
        }
    }
}
