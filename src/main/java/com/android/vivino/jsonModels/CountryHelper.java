package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.restmanager.vivinomodels.CountryBackend;

/**
 * Stores countries the server sends.
 */
public final class CountryHelper {

    private CountryHelper() {
    }

    public static void saveCountry(CountryBackend country) {
        DaoSession.countryDao.insertOrReplace(country);
    }
}
