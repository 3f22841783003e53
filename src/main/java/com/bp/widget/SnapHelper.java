/*
 * Adds page events to PagerSnapHelper. attachToRecyclerView keeps the list and adds a scroll
 * listener that reports drag starts and resting positions. onFling detects a forward fling from
 * the last item. Both find the current page through currentPosition, which asks the snap logic
 * which child the list would settle on.
 */
package com.bp.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Snaps a horizontal list one page at a time and tells its listener: onPageScroll when the user
 * starts dragging, onPageSelect with the page's adapter position when the list comes to rest, and
 * onLastPage when the user flings onward from the last page.
 */
public class SnapHelper extends PagerSnapHelper {
    private PageChangeListener listener;
    private RecyclerView recyclerView;

    public interface PageChangeListener {
        void onPageSelect(int position);

        void onPageScroll();

        void onLastPage();
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView rv) throws IllegalStateException {
        super.attachToRecyclerView(rv);
        // Stored for onFling and currentPosition.
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                    // The listener is read on each state change, so setListener may be called
                    // before or after attaching.
                    if (listener == null) {
                        return;
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        listener.onPageScroll();
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Reported only when the list is at rest, so a fling across several pages
                        // yields one onPageSelect, for the page where it stops. NO_POSITION means
                        // there is no child to snap to, as with an empty list, and is dropped.
                        int position = currentPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onPageSelect(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // Positive velocityX is a fling toward later items in a left-to-right list. With 5 items
        // the check passes only on position 4. The adapter test also keeps currentPosition from
        // running when no list is attached, since adapter is null then.
        if (listener != null && velocityX > 0 && adapter != null && adapter.getItemCount() > 0
                && currentPosition() == adapter.getItemCount() - 1) {
            listener.onLastPage();
        }
        // Normal snapping still runs afterwards, so onLastPage is an extra signal, not a
        // replacement for it.
        return super.onFling(velocityX, velocityY);
    }

    private int currentPosition() {
        // Needs recyclerView to be set, and both callers reach it only after a list is attached.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View snapView = lm == null ? null : findSnapView(lm);
        return snapView == null ? RecyclerView.NO_POSITION : lm.getPosition(snapView);
    }
}
