package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Wine;

/**
 * A wine as the server returns it, with its winery; saved as a Wine.
 */
public class WineBackend extends Wine {

    public WineryBackend winery;
}
