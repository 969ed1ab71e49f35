package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Food;

/**
 * A food as the server returns it; saved as a Food.
 */
public class FoodBackend extends Food {

    public WineImageBackend background_image;
}
