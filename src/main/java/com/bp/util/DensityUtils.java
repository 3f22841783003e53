/*
 * Converts dp to pixels by multiplying by display density and rounding, using either the system
 * display or a context's resources.
 */
package com.bp.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversions on the device's display.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5, plus 0.5
        // is 28.0, and the cast gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDividerPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
