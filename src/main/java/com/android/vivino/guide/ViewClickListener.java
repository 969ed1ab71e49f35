package com.android.vivino.guide;

import android.view.View;

/**
 * Told when a view, or a marked part of its text, is clicked.
 */
public interface ViewClickListener {
    void onViewClick(View view);
}
