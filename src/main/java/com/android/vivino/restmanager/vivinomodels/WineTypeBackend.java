package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.WineType;

/**
 * A wine type as the server returns it; saved as a WineType.
 */
public class WineTypeBackend extends WineType {

    public WineImageBackend background_image;
}
