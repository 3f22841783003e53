/*
 * Builds themed app icons. createIconDrawable picks the path: with no frame it returns the app's
 * drawable as is, with a frame alone drawSquareIcon draws the masked icon under the frame, and
 * with a frame and an overlay composeIcon stacks frame, masked icon and overlay. Both paths scale
 * the drawable to the frame's size and cut it with the mask from BpApplication through maskIcon;
 * the loaders and scaleBitmap are shared helpers.
 */
package com.bp.j.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bp.BpApplication;
import com.bp.util.Logger;
import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IconRenderer {
	/**
	 * DST_IN keeps the icon pixels already drawn only where the mask is opaque, weighted by the
	 * mask's alpha, so transparent mask areas clear the icon.
	 */
	private static final Xfermode maskXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	public static Bitmap composeIcon(Bitmap iconframe, Bitmap overlay,
			Drawable drawable) {
		Bitmap originBitmap = AppUtils.drawableToBitmap(drawable);
		int iconSize = iconframe.getWidth();
		int iconHeight = iconframe.getHeight();
		// The mask is requested as a square of the frame's width even when the frame is taller.
		// When it is null, the result stays a blank bitmap of the frame's size.
		Bitmap maskedBitmap = maskIcon(
				scaleBitmap(originBitmap, iconSize, iconHeight),
				BpApplication.getMaskBitmap(iconSize, iconSize),
				iconSize);
		Bitmap result = Bitmap.createBitmap(iconSize, iconHeight,
				Config.ARGB_8888);

		Canvas myCanvas = new Canvas(result);
		if (null != maskedBitmap) {
			// Drawn frame first, then icon, then overlay, so the overlay covers both.
			myCanvas.drawBitmap(iconframe, new Matrix(), new Paint());
			myCanvas.drawBitmap(maskedBitmap, new Matrix(), new Paint());
			myCanvas.drawBitmap(overlay, new Matrix(), new Paint());

		}
		return result;
	}

	public static Bitmap drawSquareIcon(Bitmap iconframe, Drawable drawable) {
		Bitmap originBitmap = AppUtils.drawableToBitmap(drawable);
		double root2 = Math.sqrt(2);
		int iconSize = iconframe.getWidth();
		int iconHeight = iconframe.getHeight();
		// A square whose side is a diameter divided by √2 fits inside a circle of that diameter; a
		// 192-pixel frame gives 135 pixels after truncation, centered with an offset of 28.5.
		int newSize = (int) (iconSize / root2);
		originBitmap = scaleBitmap(originBitmap,
				iconSize, iconHeight);
		Bitmap maskedBitmap = maskIcon(originBitmap,
				BpApplication.getMaskBitmap(iconSize, iconSize),
				iconSize);
		Bitmap result = Bitmap.createBitmap(iconSize, iconHeight,
				Config.ARGB_8888);

		Canvas myCanvas = new Canvas(result);
		if (null != maskedBitmap) {
			// Here the frame is drawn over the masked icon, the reverse of composeIcon's order.
			myCanvas.drawBitmap(maskedBitmap, new Matrix(), new Paint());
			myCanvas.drawBitmap(iconframe, new Matrix(), new Paint());
		} else {
			// without a mask, center the icon shrunk to the inner square of the frame
			float dx = (iconSize - newSize) / 2f;
			float dy = (iconHeight - newSize) / 2f;
			myCanvas.translate(dx, dy);
			myCanvas.drawBitmap(scaleBitmap(originBitmap, newSize, newSize), new Matrix(),
					new Paint());
			myCanvas.translate(-dx, -dy);
			myCanvas.drawBitmap(iconframe, new Matrix(), new Paint());
		}
		return result;
	}

	public static Drawable createIconDrawable(Bitmap iconframe,
			Bitmap overlay, Drawable drawable) {
		Drawable icon = null;
		if (iconframe == null) {
			Logger.debug("icon name = " + AppPreferences.getInstance().getIconSeries());
			icon = drawable;
		} else if (overlay == null) {
			icon = new BitmapDrawable(drawSquareIcon(iconframe, drawable));
		} else {
			icon = new BitmapDrawable(composeIcon(iconframe, overlay,
					drawable));
		}
		return icon;
	}

	public static Bitmap maskIcon(Bitmap icon, Bitmap mask, int iconSize) {
		if (null == mask) {
			Logger.debug("mask == null !!!");
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int w, h;
		w = icon.getWidth();
		h = icon.getHeight();
		Logger.debug("icon size::w = " + w);
		Logger.debug("icon size::h = " + h);
		// Centers the icon in the square. After scaleBitmap to the frame size the offset is 0,
		// while a 100-pixel icon in a 120-pixel square gets 10 on each side.
		float dx = (iconSize - w) / 2.0f;
		float dy = (iconSize - h) / 2.0f;
		Logger.debug("icon size::dx = "+ dx + "  dy = " + dy);
		Paint paint = new Paint();
		canvas.translate(dx, dy);
		canvas.drawBitmap(icon, new Matrix(), paint);
		paint.setXfermode(maskXfermode);
		// Translating back keeps the mask aligned with the output bitmap rather than with the
		// icon.
		canvas.translate(-dx, -dy);
		canvas.drawBitmap(mask, new Matrix(), paint);
		return bitmap;
	}

	public static Bitmap loadSvgIcon(String path, int width, int height) {
		// Returns null when the file cannot be opened or parsed; the SVG is stretched to the
		// requested size.
		Bitmap bitmap = null;
		try (InputStream inputStream = new FileInputStream(path)) {
			SVG svg = SVG.getFromInputStream(inputStream);
			bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			svg.setDocumentWidth(width);
			svg.setDocumentHeight(height);
			svg.renderToCanvas(new Canvas(bitmap));

		} catch (Exception e) {
			Logger.error(e.toString());
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap loadAssetIcon(Context context, String fileName) {
		// Returns null on an I/O error; decodeStream also returns null for data it cannot decode.
		Bitmap bitmap = null;
		try (InputStream inputStream = context.getAssets().open(fileName)) {
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		if (origin == null) {
			return null;
		}
		int height = origin.getHeight();
		int width = origin.getWidth();
		// Each axis scales on its own, so the aspect ratio is not kept: 96x48 to 48x48 gives
		// factors of 0.5 and 1.0, with filtering off.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				false);
	}
}
