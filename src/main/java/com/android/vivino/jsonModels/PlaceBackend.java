package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.vivinomodels.Place;

/**
 * A place as the server returns it; saved as a Place.
 */
public class PlaceBackend extends Place {
}
