package com.android.vivino.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import soltator.web.app.R;

/**
 * View helpers shared by the screens.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The action bar keeps the theme's typeface; there is no custom font in this build. */
    public static void setActionBarTypeface(Activity activity) {
    }

    public static void setActionBarTypeface(Activity activity, Toolbar toolbar) {
    }

    /** The white icon of a food pairing; every food shares one icon. */
    public static Integer getFoodDrawableWhite(Long foodId) {
        return R.drawable.ic_food_white;
    }

    /** The medium icon of a food pairing; every food shares one icon. */
    public static int getFoodDrawableMedium(Long foodId) {
        return R.drawable.ic_food_medium;
    }

    /** The flag of a country; every country shares one placeholder flag. */
    public static Drawable getCountryFlagDrawable(Context context, String countryCode) {
        return ContextCompat.getDrawable(context, R.drawable.ic_flag);
    }
}
