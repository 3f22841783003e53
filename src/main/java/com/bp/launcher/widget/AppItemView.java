/*
 * Builds the on-screen view of an app or stored item. bind rebuilds the icon and optional label,
 * wires a tap to HomeActivity.launchApp and, for desktop or dock items, a long press to the item
 * option. createItemView turns a stored widget item into its host view through HomeActivity's
 * static widget manager and host, and a stored app item into an AppItemView. Both HomeActivity
 * casts require the view's context to be that activity.
 */
package com.bp.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.core.store.AppDataStore;
import com.bp.j.prefs.AppUtils;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

/**
 * An app's icon with its label. A tap launches the app through the home screen; a long press on a
 * desktop or dock item (a widget too) shows the item option.
 */
public class AppItemView extends LinearLayout {
    private boolean showLabel;

    public AppItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public boolean getShowLabel() {
        return showLabel;
    }

    /** Shows the app; item is the desktop or dock entry it stands for, null in the drawer. */
    public void bind(final App app, final Item item, boolean showLabel) {
        this.showLabel = showLabel;
        // Clearing first lets a view be bound again without old icons and labels piling up.
        removeAllViews();
        // The icon size comes from preferences in dp and is converted to pixels on each bind.
        int size = AppUtils.dp2px(AppDataStore.getPreferences().getIconSize());
        ImageView icon = new ImageView(getContext());
        Drawable drawable = app.getIcon();
        icon.setImageDrawable(drawable != null ? drawable
                : getContext().getDrawable(android.R.drawable.sym_def_app_icon));
        addView(icon, new LayoutParams(size, size));
        if (showLabel) {
            TextView label = new TextView(getContext());
            // A stored item's own label wins over the app's label.
            label.setText(item != null ? item._label : app._label);
            label.setTextColor(Color.WHITE);
            label.setShadowLayer(2, 1, 1, Color.BLACK);
            label.setTextSize(12);
            label.setSingleLine();
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // A tap goes through the home screen, which receives this view as well as the app.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getContext()).launchApp(getContext(), app, AppItemView.this);
            }
        });
        // In the drawer the item is null, so any earlier long-press listener is cleared.
        setOnLongClickListener(item == null ? null : showsOption(item));
    }

    /** A long press on the item's view shows the item option. */
    private static OnLongClickListener showsOption(final Item item) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((HomeActivity) v.getContext()).getItemOption().show(item, v);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };
    }

    /**
     * The view of a stored item: the widget's host view, or the app's icon (an app no longer
     * installed keeps its label and toasts when tapped). Null for a widget whose provider is gone.
     */
    public static View createItemView(Context context, Item item, boolean showLabel) {
        if (item._type == Item.Type.WIDGET) {
            // getAppWidgetInfo gives null when the widget id no longer has a provider; the caller
            // then gets null and must skip the item.
            AppWidgetProviderInfo info = HomeActivity.appWidgetManager.getAppWidgetInfo(item.getWidgetValue());
            if (info == null) {
                return null;
            }
            View widget = HomeActivity.widgetHost.createView(context, item.getWidgetValue(), info);
            widget.setOnLongClickListener(showsOption(item));
            return widget;
        }
        App app = AppDataStore.getAppManager().findAppByIntent(item.getIntent());
        // When the app manager has no match, a new App is filled from the item's stored label and
        // component; item.getIntent() must carry a component, which newAppItem always sets.
        if (app == null) {
            app = new App();
            app._label = item._label;
            app._packageName = item.getIntent().getComponent().getPackageName();
            app._className = item.getIntent().getComponent().getClassName();
        }
        AppItemView view = new AppItemView(context);
        view.bind(app, item, showLabel);
        return view;
    }
}
