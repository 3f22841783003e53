/*
 * Extends the refresh page so that every finished load is also reported to a host listener set
 * through setOnReloadListener; with no listener set, the end of loading behaves as in the base.
 */
package com.bp.launcher.fragment;

/**
 * A page of the theme list. Its host hears through onReload when a load has ended.
 */
public abstract class ThemeBaseFragment extends RefreshBaseFragment {
    public interface OnReloadListener {
        void onReload();
    }

    private OnReloadListener onReloadListener;

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    @Override
    protected void notifyLoadingEnd() {
        // The base's end-of-load work runs first, so the host hears onReload only after it.
        super.notifyLoadingEnd();
        if (onReloadListener != null) {
            onReloadListener.onReload();
        }
    }
}
