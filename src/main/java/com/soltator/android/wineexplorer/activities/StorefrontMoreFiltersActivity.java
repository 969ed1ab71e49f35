/*
 * Adapts the more-filters screen to one merchant's storefront. The find-wines button applies the
 * adapter filters, starts a search built from the current search's filter fields plus the merchant
 * id from the launching intent, and closes the screen. Searches are saved to and loaded from
 * CurrencyOptions, and persistSearch does nothing.
 */
package com.soltator.android.wineexplorer.activities;

import android.os.Bundle;
import android.view.View;

import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.soltator.android.wineexplorer.R;

public class StorefrontMoreFiltersActivity extends MoreFiltersActivity {
    private static final String TAG = "StorefrontMoreFiltersActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the launching intent has no merchant_id extra.
        final long merchantId = getIntent().getLongExtra("merchant_id", 0);
        findViewById(R.id.find_wines).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Runs before the search getters below are read.
                applyAdapterFilters();
                // Of the thirteen arguments, the three nulls are left unset, and only the merchant
                // id comes from outside the search.
                startActivity(WineExplorerHelper.buildSearchIntent(search.getWine_style_ids(), search.getWine_types(), search.getCountry_codes(), search.getGrape_ids(), search.getFood_pairing_ids(), null, search.getAverage_rating(), search.getWine_years(), search.getPrice_range_minimum(), search.getPrice_range_maximum(), null, merchantId, null));
                supportFinishAfterTransition();
            }
        });
    }

    @Override
    public final void persistSearch() {
    }

    @Override
    public final void saveSearch(WineExplorerSearch wineExplorerSearch) {
        CurrencyOptions.saveWineExplorerSearch(wineExplorerSearch);
    }

    @Override
    public final WineExplorerSearch loadSearch() {
        return CurrencyOptions.getWineExplorerSearch();
    }
}
