/*
 * Moves the price-availability result onto the UI thread by posting an UpdateVintagesRunnable on
 * the binder's activity. The response object is not passed on, because the runnable re-reads the
 * vintages from the database.
 */
package com.soltator.android.marketsection.binders;

import com.android.vivino.helpers.PriceHelper;
import com.android.vivino.restmanager.jsonModels.PriceAvailabilityResponse;

final class TopListPriceCallback implements PriceHelper.PriceAvailabilityCallback {
    final TopListCallback topListCallback;

    TopListPriceCallback(TopListCallback topListCallback) {
        this.topListCallback = topListCallback;
    }

    @Override
    public final void onPriceAvailability(final PriceAvailabilityResponse priceAvailability) {
        topListCallback.listener.binder.activity.runOnUiThread((new UpdateVintagesRunnable(this)));
    }
}
