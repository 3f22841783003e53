/*
 * Behaves exactly as a RecyclerView, adding only the code and layout constructors; its own type
 * lets it be told apart from other lists.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The left page's horizontal forecast list; the home screen hands it to its touch helper as the
 * view that scrolls on its own.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
