package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Country;

/**
 * A country as the server returns it; saved as a Country.
 */
public class CountryBackend extends Country {
}
