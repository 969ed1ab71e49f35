package com.soltator.android.helpers;

/**
 * The remote configuration values that the app reads.
 */
public enum Key {
    market_bazooka,
    market_ml_recommendations,
    market_random_order,
    premium_vc_no_shipping,
    promo_new_feed,
    shop_markets,
    shop_recommended_merchants,
    vc_new_similar_orders_condition,
    vc_new_similar_wine_page
}
