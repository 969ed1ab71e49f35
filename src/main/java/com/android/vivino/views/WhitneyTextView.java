/*
 * A text view that adds nothing to AppCompatTextView beyond the constructor layouts inflate it
 * with.
 */
package com.android.vivino.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class WhitneyTextView extends AppCompatTextView {

    public WhitneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
