/*
 * Holds the home's paused flag and a one-shot guide popup. The home calls resume and pause along
 * with its own lifecycle, sets showGuide to request the guide, routes Back through consumeBack and
 * calls destroy at the end.
 */
package com.bp.core.page;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import live.wallpaper.neon.animal.R;

/**
 * The home's page guide: once showGuide is set, the next resume shows a popup telling how to
 * reach the left page. It starts paused, until the home has finished starting.
 */
public class PageController {
    public boolean showGuide;
    private final Activity home;
    /**
     * Stays true until the first resume, so isPaused reports paused while the home is still
     * starting.
     */
    private boolean paused = true;
    private PopupWindow guide;

    public PageController(Activity home) {
        this.home = home;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // The flag is cleared before showing, so each request shows the guide once. If a guide is
        // already on screen, the request stays pending for a later resume.
        if (showGuide && !isShowingPopup()) {
            showGuide = false;
            View content = View.inflate(home, R.layout.pop_page_guide, null);
            // Matching the parent in both directions makes the guide cover the whole home.
            guide = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            content.findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.dismiss();
                }
            });
            // showAtLocation needs a view attached to the home's window. view_launcher must
            // therefore exist in the home's layout when resume runs.
            View anchor = home.findViewById(R.id.view_launcher);
            guide.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowingPopup() {
        return guide != null && guide.isShowing();
    }

    /** Back closes the guide when it shows. */
    public boolean consumeBack() {
        if (isShowingPopup()) {
            guide.dismiss();
            return true;
        }
        return false;
    }

    public void destroy() {
        // Dismissing here keeps the popup from outliving the home's window.
        if (isShowingPopup()) {
            guide.dismiss();
        }
        paused = true;
    }
}
