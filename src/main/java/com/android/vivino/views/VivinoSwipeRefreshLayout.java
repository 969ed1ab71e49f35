/*
 * A pull-to-refresh container that adds nothing to SwipeRefreshLayout beyond the constructor
 * layouts inflate it with.
 */
package com.android.vivino.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container.
 */
public class VivinoSwipeRefreshLayout extends SwipeRefreshLayout {

    public VivinoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
