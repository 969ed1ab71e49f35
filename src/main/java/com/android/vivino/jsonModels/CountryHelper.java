package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.CountryDao;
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

    /** The stored name of the country with this code, or null. */
    public static String getCountryName(String code) {
        Country country = DaoSession.countryDao.queryBuilder().where(CountryDao.Properties.Code.eq(code)).build().unique();
        return country == null ? null : country.getName();
    }
}
