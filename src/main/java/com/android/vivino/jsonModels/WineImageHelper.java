package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.restmanager.vivinomodels.WineImageBackend;

/**
 * Stores images the server sends, keyed by their location.
 */
public final class WineImageHelper {

    private WineImageHelper() {
    }

    /**
     * Keeps the medium square variation beside the location.
     */
    public static void saveWineImage(WineImageBackend image) {
        image.setVariation_medium_square(image.variations.get("medium_square"));
        DaoSession.wineImageDao.insertOrReplace(image);
    }
}
