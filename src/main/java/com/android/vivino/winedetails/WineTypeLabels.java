package com.android.vivino.winedetails;

import android.content.Context;

import com.android.vivino.databasemanager.othermodels.WineType;

import soltator.web.app.R;

/**
 * The display names of the wine types.
 */
public final class WineTypeLabels {

    private WineTypeLabels() {
    }

    public static String getLocalizedWineTypeName(WineType wineType, Context context) {
        switch (wineType) {
            case RED: return context.getString(R.string.wine_type_red);
            case WHITE: return context.getString(R.string.wine_type_white);
            case SPARKLING: return context.getString(R.string.wine_type_sparkling);
            case ROSE: return context.getString(R.string.wine_type_rose);
            case DESSERT: return context.getString(R.string.wine_type_dessert);
            case FORTIFIED: return context.getString(R.string.wine_type_fortified);
            default: return "";
        }
    }
}
