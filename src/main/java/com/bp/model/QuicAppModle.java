/*
 * A quick-app slot that is ordered by its index alone, so sorting a list of slots puts them in
 * slot order, for example 0, 2, 5.
 */
package com.bp.model;

import com.bp.launcher.model.App;

/**
 * A quick-app slot of the left page: the app stored for slot {@code index}.
 */
public class QuicAppModle implements Comparable<QuicAppModle> {
    public String pkgName;
    public App app;
    public int index;

    @Override
    public int compareTo(QuicAppModle other) {
        return Integer.compare(index, other.index);
    }
}
