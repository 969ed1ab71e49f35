package com.android.vivino.helpers;

import com.android.vivino.MainApplication;

/**
 * When the market offers the promo coupon.
 */
public final class PromoHelper {

    private PromoHelper() {
    }

    /**
     * The coupon is for shoppers: only where the shop sells.
     */
    public static boolean shouldShowPromoCoupon() {
        return MainApplication.isShopAvailable();
    }
}
