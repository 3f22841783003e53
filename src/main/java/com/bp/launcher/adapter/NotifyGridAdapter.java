/*
 * Reuses the list binding and only changes the title's visibility.
 */
package com.bp.launcher.adapter;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The grid form of NotifyListAdapter (wallpapers, apps): the title shows under the preview only
 * when showTitle is set.
 */
public class NotifyGridAdapter extends NotifyListAdapter {
    private final boolean showTitle;

    /**
     * Adds nothing to the parent interface; an implementation of either can be given to
     * setOnItemClickListener.
     */
    public interface OnItemClickListener extends NotifyListAdapter.OnItemClickListener {
    }

    public NotifyGridAdapter(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set after super's binding and on every bind, so a recycled holder always follows this
        // adapter's choice.
        holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }
}
