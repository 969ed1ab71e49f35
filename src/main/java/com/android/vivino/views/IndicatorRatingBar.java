/*
 * A read-only rating bar: the platform's small star style is passed as the default style, and
 * indicator mode stops user changes.
 */
package com.android.vivino.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The small stars that show a rating.
 */
public class IndicatorRatingBar extends RatingBar {

    public IndicatorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }
}
