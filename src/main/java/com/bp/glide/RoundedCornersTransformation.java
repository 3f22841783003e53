/*
 * Rounds the corners of bitmaps that Glide loads. Each bitmap is first center-cropped to the
 * requested size. It is then drawn as a rounded rectangle through an anti-aliased bitmap shader
 * onto a pooled or new ARGB_8888 bitmap. The corner radius is converted once at construction and
 * is used both for drawing and in the disk cache key.
 */
package com.bp.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bp.j.prefs.AppUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.bp.glide.RoundedCornersTransformation";

    private int radius;

    public RoundedCornersTransformation(int radius) {
        // The stored value is whatever AppUtils.dp2px returns, not the constructor argument, and
        // that converted value is used for drawing and in the cache key.
        this.radius = AppUtils.dp2px(radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap the requested size, so the rounded rectangle drawn below
        // spans the whole output image.
        toTransform = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output needs ARGB_8888 so the areas outside the rounded corners can hold
        // transparency.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap
                .Config.ARGB_8888);
        // Falls back to a new bitmap of the same size when pool.get returns null.
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap
                    .Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source pixels wherever the paint draws, so only the rounded shape
        // receives the image and the corners are left undrawn.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // The rectangle matches the cropped bitmap exactly, so the shader's CLAMP edges are never
        // sampled beyond the image.
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());

        // Equal x and y radii give circular rather than elliptical corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the key, so results with other corners are cached apart.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
