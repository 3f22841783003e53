/*
 * Draws nothing, unlike the library's view, which paints a check mark.
 */
package com.github.chengang.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the TickView library's animated check mark (not served by the registry). The
 * carousel's layout holds one and nothing is called on it, so it is a plain view.
 */
public class TickView extends View {
    public TickView(Context context) {
        super(context);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
