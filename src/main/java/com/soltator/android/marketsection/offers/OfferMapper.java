package com.soltator.android.marketsection.offers;

import android.app.Activity;
import android.view.View;

import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.Promo;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.tracking.CoreTracker;

/**
 * Opens the offers of the market's bands.
 */
public final class OfferMapper {

    private OfferMapper() {
    }

    /** The vintage a promo offers. */
    public static long fromPromo(Promo promo) {
        return promo.soltator_checkout.vintage_id;
    }

    /** Opens the offered vintage and tracks the tap on the band. */
    public static void openOffer(long vintageId, Activity activity, View image, Integer bandPosition, String bandType) {
        MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_ACTION_BAND, "Band type", bandType, "Action", "Open vintage",
                "Position of the band", bandPosition);
        ActivityNavigator.openVintageDetails(activity, vintageId, image, WineShowHelper.MARKET);
    }
}
