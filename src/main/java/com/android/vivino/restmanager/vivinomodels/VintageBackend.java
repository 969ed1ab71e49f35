package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.VintageStatistics;

/**
 * A vintage as the server returns it, with its wine, image and ratings; saved as a Vintage.
 */
public class VintageBackend extends Vintage {

    public WineBackend wine;
    public WineImageBackend image;
    public VintageStatistics statistics;
}
