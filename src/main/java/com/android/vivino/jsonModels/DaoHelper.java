/*
 * Writes a winery that the server sent into the local winery table, replacing any row with the
 * same key.
 */
package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.restmanager.vivinomodels.WineryBackend;

/**
 * Stores server objects in the database.
 */
public final class DaoHelper {

    private DaoHelper() {
    }

    public static void saveWinery(WineryBackend winery) {
        DaoSession.wineryDao.insertOrReplace(winery);
    }
}
