/*
 * Static helpers that switch a view between VISIBLE and GONE, so hidden views take no layout
 * space.
 */
package com.android.vivino.views;

import android.view.View;

/**
 * Shows and hides views.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}
