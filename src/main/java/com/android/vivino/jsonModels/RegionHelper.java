/*
 * Writes a region that the server sent into the local region table, replacing any row with the
 * same key.
 */
package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Region;
import com.android.vivino.restmanager.vivinomodels.RegionBackend;

/**
 * Stores regions the server sends.
 */
public final class RegionHelper {

    private RegionHelper() {
    }

    /**
     * Returns the same object it saved, typed as a Region.
     */
    public static Region saveRegion(RegionBackend region) {
        DaoSession.regionDao.insertOrReplace(region);
        return region;
    }
}
