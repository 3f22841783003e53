/*
 * Serves the caller's list of CellContainer views to a ViewPager as its pages, each view being its
 * own page key. instantiateItem attaches the listed view and returns it, isViewFromObject matches
 * by identity, and destroyItem detaches it again.
 */
package com.bp.launcher.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages a list of cell grids, the same instances each time; every change re-creates all pages.
 */
class CellPagesAdapter extends PagerAdapter {
    /**
     * Read live, not copied, so the caller changes this list and then calls notifyDataSetChanged.
     */
    private final List<CellContainer> pages;

    CellPagesAdapter(List<CellContainer> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
