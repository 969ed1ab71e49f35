package com.android.vivino.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import soltator.web.app.R;

/**
 * View helpers shared by the screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The flag beside a country name; one plain flag shape serves every country code.
     */
    public static Drawable getCountryFlagDrawable(Context context, String countryCode) {
        return ContextCompat.getDrawable(context, R.drawable.flag_placeholder);
    }
}
