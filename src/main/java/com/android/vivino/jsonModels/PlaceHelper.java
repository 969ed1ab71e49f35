package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;

/**
 * Stores places the server sends.
 */
public final class PlaceHelper {

    private PlaceHelper() {
    }

    /**
     * Saves the server's copy under its local id, replacing the local row; online shops and
     * locations are stored alike.
     */
    public static void savePlace(PlaceBackend place, boolean isOnlineShop) {
        DaoSession.placeDao.insertOrReplace(place);
    }
}
