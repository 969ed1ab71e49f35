/*
 * A button that adds nothing to AppCompatButton beyond the constructor layouts inflate it with.
 */
package com.android.vivino.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class WhitneyButton extends AppCompatButton {

    public WhitneyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
