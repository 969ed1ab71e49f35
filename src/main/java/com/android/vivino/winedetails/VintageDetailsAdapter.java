package com.android.vivino.winedetails;

import com.android.vivino.databasemanager.vivinomodels.Vintage;

/**
 * The wine page of a vintage.
 */
public final class VintageDetailsAdapter {

    private VintageDetailsAdapter() {
    }

    /**
     * A vintage without a year is shown as its wine, not as a vintage of its own.
     */
    public static boolean shouldHideVintage(Vintage vintage) {
        return vintage.getYear() == null;
    }
}
