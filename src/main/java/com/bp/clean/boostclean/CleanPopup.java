/*
 * Only the title differs from BoostPopup. showAt is another name for show and centres the popup in
 * the anchor's window.
 */
package com.bp.clean.boostclean;

import android.view.View;

import com.bp.launcher.activity.HomeActivity;

import live.wallpaper.neon.animal.R;

/**
 * The clean result, shown instead of the boost result for the first clean while another home
 * screen is the default.
 */
public class CleanPopup extends BoostPopup {

    public CleanPopup(HomeActivity activity, long cleanSize) {
        super(activity, cleanSize, R.string.clean_result);
    }

    public void showAt(View anchor) {
        show(anchor);
    }
}
