package com.android.vivino.helpers;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Short messages at the bottom of a screen.
 */
public final class SnackbarHelper {

    private SnackbarHelper() {
    }

    public static void showSnackbar(View view, int messageId) {
        Snackbar.make(view, messageId, Snackbar.LENGTH_LONG).show();
    }
}
