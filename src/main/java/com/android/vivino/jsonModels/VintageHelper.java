package com.android.vivino.jsonModels;

import android.net.Uri;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;

/**
 * Stores vintages the server sends and reads their images.
 */
public final class VintageHelper {

    private VintageHelper() {
    }

    /**
     * The bottle shot variation of the vintage's image, or null when it has none.
     */
    public static Uri getBottleShotImageFromVintageBackend(VintageBackend vintage) {
        if (vintage == null || vintage.image == null || vintage.image.variations == null
                || vintage.image.variations.get("bottle_medium") == null) {
            return null;
        }
        return Uri.parse(vintage.image.variations.get("bottle_medium"));
    }

    /**
     * Saves the vintage with its wine, the wine's winery and the vintage's image.
     */
    public static Vintage saveVintage(VintageBackend vintage) {
        if (vintage.wine != null) {
            if (vintage.wine.winery != null) {
                DaoSession.wineryDao.insertOrReplace(vintage.wine.winery);
            }
            DaoSession.wineDao.insertOrReplace(vintage.wine);
            vintage.setWine_id(vintage.wine.getId());
        }
        if (vintage.image != null && vintage.image.variations != null) {
            WineImageHelper.saveWineImage(vintage.image);
            vintage.setImage_id(vintage.image.getLocation());
        }
        DaoSession.vintageDao.insertOrReplace(vintage);
        return vintage;
    }
}
