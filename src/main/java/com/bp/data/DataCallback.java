/*
 * DataLoader calls onLoadStart on every load, then at notifyCallbacks either onLoadFailed or
 * onDataLoaded.
 */
package com.bp.data;

import java.util.List;

/**
 * Hears one DataLoader key: the load starting, failing, or its list.
 */
public interface DataCallback<T> {
    void onLoadStart();

    void onLoadFailed();

    void onDataLoaded(List<T> dataList);
}
