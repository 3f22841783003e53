/*
 * Thin wrappers over Glide that tie each load to a view or context lifecycle. Each wrapper chooses
 * between rounded corners and a placeholder.
 */
package com.bp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bp.glide.RoundedCornersTransformation;
import com.bumptech.glide.Glide;

/**
 * Loads pictures from the backend into views through Glide. Wallpaper and theme thumbnails
 * (load with a context, loadImage) get rounded corners; icons load as they are.
 */
public class ImageLoader {
    /**
     * Radius passed to RoundedCornersTransformation for every rounded load.
     */
    private static final int THUMBNAIL_RADIUS_DP = 8;

    public static void load(ImageView view, String url) {
        // Glide.with(view) binds the request to the view's host screen, so the load stops when
        // that screen goes away.
        Glide.with(view).load(url).into(view);
    }

    public static void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).transform(new RoundedCornersTransformation(THUMBNAIL_RADIUS_DP)).into(view);
    }

    public static void load(Context context, ImageView view, String url, int placeholder) {
        // The placeholder shows until the image arrives; this form adds no rounded corners.
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).transform(new RoundedCornersTransformation(THUMBNAIL_RADIUS_DP)).into(view);
    }
}
