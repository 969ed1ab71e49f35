package com.soltator.android.marketsection.offers;

import android.net.Uri;

import com.android.vivino.jsonModels.PurchaseItem;
import com.android.vivino.jsonModels.VintageHelper;

/**
 * Reads the items of past orders.
 */
public final class OrderHistoryHelper {

    private OrderHistoryHelper() {
    }

    /**
     * The bottle shot of the item's vintage, or null.
     */
    public static Uri getItemImageUri(PurchaseItem item) {
        return VintageHelper.getBottleShotImageFromVintageBackend(item.vintage);
    }
}
