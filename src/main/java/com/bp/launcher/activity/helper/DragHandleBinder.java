/*
 * Attaches a drag listener to each edge handle that moves the desktop ViewPager by one page: back
 * for the left handle, forward for the right.
 */
package com.bp.launcher.activity.helper;

import android.app.Activity;
import android.view.DragEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import live.wallpaper.neon.animal.R;

/**
 * The drag handles at the desktop's left and right edges: something dragged onto one moves the
 * desktop a page that way.
 */
public class DragHandleBinder {

    public void bind(Activity home, View leftHandle, View rightHandle, View homeRoot) {
        final ViewPager desktop = homeRoot.findViewById(R.id.desktop);
        bindHandle(leftHandle, desktop, -1);
        bindHandle(rightHandle, desktop, 1);
    }

    private static void bindHandle(View handle, final ViewPager desktop, final int step) {
        handle.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // ENTERED fires once each time a drag crosses into the handle, so one entry moves
                // one page. ViewPager keeps the index within its pages, so on page 0 the left
                // handle does nothing.
                if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                    desktop.setCurrentItem(desktop.getCurrentItem() + step);
                }
                // Returning true, including for DRAG_STARTED, is what lets the handle receive the
                // later ENTERED events.
                return true;
            }
        });
    }
}
