/*
 * Renders an App as a FastAdapter list item. The setters only store size, padding, label style,
 * gravity and click handling, and bindView applies all of them each time a row is bound, so a
 * holder reused from another item takes this item's settings. Sizes given in dp are turned into
 * pixels when set, using the activity's display density.
 */
package com.bp.launcher.viewutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.model.App;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * An app's icon with its label under it, as a list item.
 */
public class AppItem extends AbstractItem<AppItem, AppItem.ViewHolder> {
    private final App app;
    /**
     * Stays WRAP_CONTENT until setIconSize is called, so the image keeps its own size.
     */
    private int iconSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int padding;
    /**
     * Until set this is 0, a fully transparent colour.
     */
    private int textColor;
    private int textSize = 14;
    private int gravity;
    private boolean showLabel = true;
    private View.OnClickListener onClickListener;

    public AppItem(App app) {
        this.app = app;
    }

    public void setIconSize(Activity activity, int dp) {
        // The product is truncated: 48 dp at density 2.75 gives 132 px.
        iconSize = (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    public void setPadding(Activity activity, int dp) {
        padding = (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setShowLabel(boolean show) {
        showLabel = show;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public int getType() {
        // The icon view id doubles as the item type id that FastAdapter uses to tell view types
        // apart.
        return R.id.iv_app_icon;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_app_icon;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(@NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);
        ((LinearLayout) holder.itemView).setGravity(gravity);
        holder.itemView.setPadding(padding, padding, padding, padding);
        holder.itemView.setOnClickListener(onClickListener);
        // The icon's existing layout params are changed in place to set its size for this bind.
        holder.icon.getLayoutParams().width = iconSize;
        holder.icon.getLayoutParams().height = iconSize;
        // getIcon runs on every bind, so the icon is reloaded each time and, with an icon series,
        // its frame and overlay are decoded again.
        holder.icon.setImageDrawable(app.getIcon());
        holder.label.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        holder.label.setText(app._label);
        holder.label.setTextColor(textColor);
        // setTextSize(float) takes scaled pixels, so the default 14 means 14 sp.
        holder.label.setTextSize(textSize);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused across binds.
            icon = view.findViewById(R.id.iv_app_icon);
            label = view.findViewById(R.id.tv_app_label);
        }
    }
}
