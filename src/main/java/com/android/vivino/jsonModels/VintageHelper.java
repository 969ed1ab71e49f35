package com.android.vivino.jsonModels;

import android.net.Uri;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.WineImage;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
     * Saves the vintage with its wine, the wine's winery, the vintage's image and its ratings
     * (as its local_statistics, under the vintage's id).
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
        if (vintage.statistics != null) {
            vintage.statistics.setId(vintage.getId());
            DaoSession.vintageStatisticsDao.insertOrReplace(vintage.statistics);
        }
        DaoSession.vintageDao.insertOrReplace(vintage);
        return vintage;
    }

    /**
     * The medium square variation of a stored image, or null when it has none.
     */
    public static Uri getVariationImage(WineImage image) {
        return image.getVariation_medium_square() == null ? null : Uri.parse(image.getVariation_medium_square());
    }

    /**
     * The picture of a stored vintage, or null when it has none.
     */
    public static Uri getImageUrl(Vintage vintage) {
        return vintage.getWineImage() == null ? null : getVariationImage(vintage.getWineImage());
    }

    /**
     * The country of a stored vintage's wine style, or null when unknown.
     */
    public static String getCountryCode(Vintage vintage) {
        return vintage.getLocal_wine() == null || vintage.getLocal_wine().getWineStyle() == null ? null : vintage.getLocal_wine().getWineStyle().getCountry();
    }

    /**
     * The region of a stored vintage's wine, or null when unknown.
     */
    public static String getRegionName(Vintage vintage) {
        return vintage.getLocal_wine() == null || vintage.getLocal_wine().getLocal_region() == null ? null : vintage.getLocal_wine().getLocal_region().getName();
    }

    /**
     * The bottle shot of a vintage as the server sent it, or null.
     */
    public static Uri getBottleShotImage(Vintage vintage) {
        return vintage instanceof VintageBackend ? getBottleShotImageFromVintageBackend((VintageBackend) vintage) : null;
    }

    /**
     * The medium square variation of an image as the server sent it, or null when it has none.
     */
    public static Uri getVariationImage(Map<String, String> variations) {
        return variations == null || variations.get("medium_square") == null ? null : Uri.parse(variations.get("medium_square"));
    }

    /** Saves each vintage as saveVintage does, in the given order. */
    public static List<Vintage> saveVintages(List<VintageBackend> vintages) {
        List<Vintage> saved = new ArrayList<>(vintages.size());
        for (VintageBackend vintage : vintages) {
            saved.add(saveVintage(vintage));
        }
        return saved;
    }
}
