/*
 * The job runs in the secondary queue. Nothing is stored or posted unless the call succeeds with a
 * body; a call that throws is run again after a growing delay.
 */
package com.android.vivino.jobqueue;

import com.android.vivino.MainApplication;
import com.android.vivino.jobqueue.events.PriceRangeEvent;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.android.vivino.retrofit.ApiClient;

import java.util.Currency;
import java.util.Locale;

import retrofit2.Response;

/**
 * Loads the price range of the currency of the user's country, stores it and posts a
 * PriceRangeEvent.
 */
public class LoadPriceRangeJob extends NetworkJob {

    public LoadPriceRangeJob() {
        super(SECONDARY_QUEUE);
    }

    @Override
    public void runJob() throws Throwable {
        // A locale with an empty language and only a country gives that country's currency, so
        // "SE" gives SEK.
        Currency currency = Currency.getInstance(new Locale("", MainApplication.getCountryCode()));
        Response<PriceRange> response = ApiClient.getInstance().apiService.getPriceRange(currency.getCurrencyCode()).execute();
        if (response.isSuccessful() && response.body() != null) {
            CurrencyOptions.savePriceRange(response.body());
            postEvent(new PriceRangeEvent());
        }
    }
}
