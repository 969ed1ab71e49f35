/*
 * Fills the price-agent band from the "discount" top lists for the user's country and state.
 * loadData fetches them with a blocking call, places each list in a four-slot array by its level
 * and posts the show event. An empty body or a failed call ends in onEmpty. The caption names
 * where the lists apply. A two-letter US state code is mapped to its full name through two
 * parallel resource arrays, and other countries use the locally stored Country row.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.CountryDao;
import com.android.vivino.restmanager.vivinomodels.TopListBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Binder for the price agent band.
 */
public class PriceAgentBinder extends ComputationalTopListBinder {


    public PriceAgentBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager,
                            Activity activity, FragmentManager fragmentManager) {
        super(viewTypeManager, activity, fragmentManager);
    }

    @Override
    protected final String getTitle() {
        return getContext().getString(R.string.found_by_soltator_price_agent);
    }

    @Override
    protected final String getUpdatedEveryText() {
        String country =
                ApiClient.getInstance().getPreferences().getString("pref_key_country", "");
        if ("us".equals(country)) {
            String state =
                    ApiClient.getInstance().getPreferences().getString("pref_key_state", "");
            // Only two-letter values are looked up. binarySearch needs us_state_codes sorted
            // ascending and us_states in the same order, so names[index] is the state for that
            // code. An unknown code stays as stored.
            if (state.length() == 2) {
                String names[] = getContext().getResources().getStringArray(R.array.us_states);
                String codes[] = getContext().getResources().getStringArray(R.array.us_state_codes);

                int index = Arrays.binarySearch(codes, state);
                if (index >= 0) {
                    state = names[index];
                }
            }
            // With no state saved, the caption is formatted with an empty string.
            return getContext().getString(R.string.on_sale_in_, state);
        }

        // Non-US countries, including an unset country (empty code), are looked up by code; no
        // match gives an empty caption.
        Country storedCountry = DaoSession.countryDao.queryBuilder().where(CountryDao.Properties.Code.eq(country))
                .build().unique();
        if (storedCountry != null) {
            return getContext().getString(R.string.on_sale_in_, storedCountry.getName());
        }
        return "";
    }

    @Override
    protected final void prepareHolder(TopListHolder holder) {

        // Sets the fixed price-agent picture on every holder and hides the overlay view.
        holder.imageView.setImageResource(R.drawable.list_img_tall_price_agent);
        holder.overlayView.setVisibility(View.GONE);
    }

    @Override
    public final synchronized void loadData(MarketSection marketSection) throws IOException {
        
        // The top lists are then fetched with a blocking call. Here an unset country falls back to
        // "us", while getUpdatedEveryText falls back to an empty code.
        setMarketSection(marketSection);
        //Load price agent topLists
        retrofit2.Response<List<TopListBackend>> response = ApiClient.getInstance().apiService
                .getTopLists(MainApplication.getLocale(), "discount",
                        ApiClient.getInstance().getPreferences().getString("pref_key_country", "us"),
                        ApiClient.getInstance().getPreferences().getString("pref_key_state", null),
                        false)
                .execute();

        if (response.isSuccessful()) {
            if (response.body().size() > 0) {
                // A fresh array is made on each non-empty load. Level n goes to topLists[n - 1],
                // so levels 1 to 4 fill slots 0 to 3. Lists with a null or non-positive level are
                // skipped, and a later list with the same level overwrites an earlier one.
                topLists = new TopListBackend[4];
                for (TopListBackend topList : response.body()) {

                    if (topList.getLevel() != null && topList.getLevel() > 0) {
                        topLists[topList.getLevel() - 1] = topList;
                    }
                }
            } else {
                onEmpty();
                return;
            }

            //Tracking
            MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND.eventId,
                    "Band type", "Found by Acme price agent",
                    "Level", 1 + MainApplication.getWineListPrefs()
                            .getInt("market_top_list_level_price_agent", 1),
                    "Position of the band", getBandPosition(0));

            onLoaded();
        } else {
            onEmpty();
        }
    }

    @Override
    public final String getBandTitle() {
        // Matches the band type sent with the show event in loadData.
        return "Found by Acme price agent";
    }

    @Override
    protected final String getLevelPreferenceKey() {
        // The show event in loadData reads this same key and reports 1 plus the stored value, so
        // an unset preference (default 1) is reported as level 2.
        return "market_top_list_level_price_agent";
    }
}
