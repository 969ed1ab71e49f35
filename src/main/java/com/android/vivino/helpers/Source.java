package com.android.vivino.helpers;

/**
 * Where a purchase started, sent with the cart.
 */
public enum Source {
    UNKNOWN,
    MARKET,
    MY_WINES,
    TOP_LISTS,
    WE_RESULT,
    NEWS_FEED,
    MERCHANT_STOREFRONT,
    WINE_PAGE_WINERY_WINES,
    WINE_PAGE_SIMILAR_WINES
}
