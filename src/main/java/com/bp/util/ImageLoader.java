package com.bp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures from the backend into views through Glide.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static void load(Context context, ImageView view, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
