package com.android.vivino.helpers;

import android.content.Intent;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.soltator.android.wineexplorer.activities.WineExplorerResultsActivity;

import java.util.ArrayList;

/**
 * Explorer search helpers.
 */
public final class WineExplorerHelper {

    /** The explorer filters that can conflict with one another. */
    public enum Filter {
        TYPES, COUNTRIES, STYLES
    }

    /** The one filter a search was started from; the filter list leaves that section out. */
    public enum MainFilter {
        TYPE, FOOD, STYLE
    }

    /**
     * The intent of the search-results screen, with every filter as an extra under its field name.
     */
    public static Intent buildSearchIntent(ArrayList<Long> wineStyleIds, ArrayList<WineType> wineTypes, ArrayList<String> countryCodes,
                                           ArrayList<Long> grapeIds, ArrayList<Long> foodPairingIds, ArrayList<Long> regionIds,
                                           Float averageRating, ArrayList<Integer> wineYears, Float priceRangeMinimum,
                                           Float priceRangeMaximum, String sortOrder, Long merchantId, MainFilter mainFilter) {
        Intent intent = new Intent(MainApplication.getAppContext(), WineExplorerResultsActivity.class);
        intent.putExtra("wine_style_ids", wineStyleIds);
        intent.putExtra("wine_types", wineTypes);
        intent.putExtra("country_codes", countryCodes);
        intent.putExtra("grape_ids", grapeIds);
        intent.putExtra("food_pairing_ids", foodPairingIds);
        intent.putExtra("region_ids", regionIds);
        intent.putExtra("average_rating", averageRating);
        intent.putExtra("wine_years", wineYears);
        intent.putExtra("price_range_minimum", priceRangeMinimum);
        intent.putExtra("price_range_maximum", priceRangeMaximum);
        intent.putExtra("sort_order", sortOrder);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("main_filter", mainFilter);
        return intent;
    }
}
