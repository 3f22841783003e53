/*
 * Runs one load at a time for a grid page. onRefresh sets loading, tells the listener and calls
 * loadData. The subclass answers through showList, which fills the adapter, shows or hides the
 * empty text, records whether anything loaded, and ends the loading state through stopLoading. The
 * grid and its adapter are set up in onCreateView, and onViewCreated starts the first load.
 */
package com.bp.launcher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.model.NotifyResModel;

import java.util.List;

import live.wallpaper.neon.animal.R;

/**
 * A page that loads its list from the server into a grid. It loads when its view is made and
 * again on onRefresh while needsRefresh holds: nothing loaded and no load running. The loading
 * listener hears each load's start and end.
 */
public abstract class RefreshBaseFragment extends Fragment {
    public interface LoadingListener {
        void onLoadingStart();

        void onLoadingEnd();
    }

    private LoadingListener loadingListener;
    /**
     * True from onRefresh until stopLoading, which keeps loads from overlapping.
     */
    private boolean loading;
    /**
     * True only after a load that returned a list, even an empty one.
     */
    private boolean loaded;
    protected RecyclerView grid;
    private TextView emptyView;

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public boolean needsRefresh() {
        return !loaded && !loading;
    }

    /** Starts a load; a page without its view yet loads once the view is made. */
    public void onRefresh() {
        // A call made while a load runs is dropped, not queued.
        if (loading || getView() == null) {
            return;
        }
        // Set before loadData, so a load that answers at once still finds loading true and ends
        // it.
        loading = true;
        if (loadingListener != null) {
            loadingListener.onLoadingStart();
        }
        loadData();
    }

    /** Forgets what was loaded, so the page counts as needing a refresh again. */
    public void resetLoadState() {
        // Leaves loading alone, so a running load still finishes as usual.
        loaded = false;
    }

    /** Ends the running load's loading state; its items still show when they arrive. */
    public void stopLoading() {
        // The guard makes the end report fire once per load, even if this is called again.
        if (loading) {
            loading = false;
            notifyLoadingEnd();
        }
    }

    protected void notifyLoadingEnd() {
        if (loadingListener != null) {
            loadingListener.onLoadingEnd();
        }
    }

    /** Requests the page's list; the answer goes to showList. */
    protected abstract void loadData();

    protected abstract RecyclerView.Adapter<?> getAdapter();

    /** Columns of the grid. */
    protected abstract int getSpanCount();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_preview_grid, container, false);
        grid = root.findViewById(R.id.rv_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        // The adapter is attached again whenever the view is recreated, so items it already holds
        // show at once.
        grid.setAdapter(getAdapter());
        emptyView = root.findViewById(R.id.tv_grid_empty);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needsRefresh()) {
            onRefresh();
        }
    }

    /** Shows the list the server gave (null: the load failed and the shown items stay). */
    protected <T extends NotifyResModel> void showList(PreviewGridAdapter<T> adapter, List<T> list) {
        if (list != null) {
            adapter.setItems(list);
        }
        // The answer may arrive after the view is gone; in that case emptyView belongs to a
        // destroyed view and is left alone.
        if (getView() != null) {
            // Judged by the adapter's count, so a failed load over earlier items keeps the empty
            // text hidden.
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
        // A failed load leaves loaded false, and once loading is cleared below, needsRefresh is
        // true again, so the next onRefresh retries.
        loaded = list != null;
        stopLoading();
    }
}
