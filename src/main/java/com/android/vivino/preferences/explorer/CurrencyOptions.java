package com.android.vivino.preferences.explorer;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.android.vivino.retrofit.ApiClient;

import java.util.ArrayList;

/**
 * The explorer search being edited and the price range of the user's currency, both kept as JSON
 * in the wine-list preferences.
 */
public final class CurrencyOptions {

    private CurrencyOptions() {
    }

    /** A search with every filter list empty and no price range or rating. */
    public static WineExplorerSearch newDefaultSearch() {
        WineExplorerSearch search = new WineExplorerSearch();
        search.setWine_types(new ArrayList<>());
        search.setWine_style_ids(new ArrayList<>());
        search.setGrape_ids(new ArrayList<>());
        search.setCountry_codes(new ArrayList<>());
        search.setWine_years(new ArrayList<>());
        search.setFood_pairing_ids(new ArrayList<>());
        return search;
    }

    /** The saved search, or a default one when none was saved. */
    public static WineExplorerSearch getWineExplorerSearch() {
        String json = MainApplication.getWineListPrefs().getString("wine_explorer_search", null);
        return json == null ? newDefaultSearch() : ApiClient.gson.fromJson(json, WineExplorerSearch.class);
    }

    public static void saveWineExplorerSearch(WineExplorerSearch search) {
        MainApplication.getWineListPrefs().edit().putString("wine_explorer_search", ApiClient.gson.toJson(search)).apply();
    }

    /**
     * The price range LoadPriceRangeJob stored, or null before it has run. The flag is what callers
     * pass; this plain form returns the same stored range for both values.
     */
    public static PriceRange getPriceRange(boolean userRange) {
        String json = MainApplication.getWineListPrefs().getString("price_range", null);
        return json == null ? null : ApiClient.gson.fromJson(json, PriceRange.class);
    }

    public static void savePriceRange(PriceRange priceRange) {
        MainApplication.getWineListPrefs().edit().putString("price_range", ApiClient.gson.toJson(priceRange)).apply();
    }
}
