/*
 * A radio button that adds nothing to AppCompatRadioButton beyond the constructor layouts inflate
 * it with.
 */
package com.android.vivino.views;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * The app's radio button.
 */
public class WhitneyRadioButton extends AppCompatRadioButton {

    public WhitneyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
