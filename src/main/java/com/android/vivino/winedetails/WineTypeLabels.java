package com.android.vivino.winedetails;

import android.content.Context;

import com.android.vivino.databasemanager.othermodels.WineType;

import soltator.web.app.R;

/**
 * The names of the wine types in the user's language.
 */
public final class WineTypeLabels {

    /** By WineType.number(). */
    private static final int[] NAMES = {R.string.wine_type_unknown, R.string.wine_type_red, R.string.wine_type_white,
            R.string.wine_type_sparkling, R.string.wine_type_rose, R.string.wine_type_dessert, R.string.wine_type_fortified};

    private WineTypeLabels() {
    }

    /**
     * No name for a wine whose type is not known yet.
     */
    public static String getLocalizedWineTypeName(WineType type, Context context) {
        return type == null ? null : context.getString(NAMES[type.number()]);
    }
}
