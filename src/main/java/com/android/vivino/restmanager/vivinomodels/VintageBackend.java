package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Vintage;

/**
 * A vintage as the server returns it, with its wine and image; saved as a Vintage.
 */
public class VintageBackend extends Vintage {

    public WineBackend wine;
    public WineImageBackend image;
}
