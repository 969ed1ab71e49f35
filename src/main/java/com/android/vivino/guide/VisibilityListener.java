package com.android.vivino.guide;

/**
 * A screen told when its tab is shown or hidden.
 */
public interface VisibilityListener {

    void onShow();

    void onHide();
}
