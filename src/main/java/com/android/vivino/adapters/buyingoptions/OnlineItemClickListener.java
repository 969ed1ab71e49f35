/*
 * Handles a tap on an online merchant row along two independent paths. A new background thread
 * loads the vintage from the local database and, if it is found, reports the click through
 * OnlineItemViewHolder.trackRetailerClick. Meanwhile the calling thread goes straight on to
 * OnlineItemViewHolder.openRetailer. All inputs are captured when the listener is built.
 */
package com.android.vivino.adapters.buyingoptions;

import android.view.View;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.MerchantWithCheckoutPrices;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;
import com.soltator.android.tracking.CoreTracker;

import java.util.List;

public final class OnlineItemClickListener implements View.OnClickListener {

    final OnlineItemViewHolder holder;
    final CheckoutPrice price;
    final long vintageId;
    final long otherVintageId;
    final MerchantBackend backend;
    final List<MerchantWithCheckoutPrices> checkoutMerchants;
    final List<MerchantWithCheckoutPrices> preferredMerchants;

    public OnlineItemClickListener(OnlineItemViewHolder holder, long vintageId, MerchantBackend backend, CheckoutPrice price, long otherVintageId, List<MerchantWithCheckoutPrices> checkoutMerchants, List<MerchantWithCheckoutPrices> preferredMerchants) {
        this.holder = holder;
        this.vintageId = vintageId;
        this.backend = backend;
        this.price = price;
        this.otherVintageId = otherVintageId;
        this.checkoutMerchants = checkoutMerchants;
        this.preferredMerchants = preferredMerchants;
    }

    @Override public final void onClick(View v) {
        new Thread() {
            @Override
            public final void run() {
                Vintage vintage = DaoSession.vintageDao.load(vintageId);

                // A vintage missing from the local table means no tracking event, but the retailer
                // still opens below.
                if (vintage != null) {
                    // The click counts as an alternate vintage whenever the price belongs to a
                    // vintage id other than the one being viewed.
                    OnlineItemViewHolder.trackRetailerClick(CoreTracker.TrackingEvent.BUYING_OPTIONS_BUTTON_ONLINE_MERCHANT, vintage, backend, price, otherVintageId != vintageId, checkoutMerchants, preferredMerchants);
                }
            }
        }.start();

        // This does not wait for the tracking thread, so the retailer may open before or after the
        // event is sent.
        OnlineItemViewHolder.openRetailer(price, backend);
    }
}
