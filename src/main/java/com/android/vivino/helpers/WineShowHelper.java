package com.android.vivino.helpers;

/**
 * Where a list of wines is shown; the vintage screen and the tracking tell the places apart.
 */
public enum WineShowHelper {
    MARKET,
    MY_WINES,
    TOPLIST_VC,
    TOPLIST_EDITORAIL,
    TOPLIST_COMPUTATIONAL,
    WINE_EXPLORER,
    NEWSFEED,
    MERCHANT_STOREFRONT,
    BEST_OF_WINERY,
    SIMILAR_WINES_WINE_PAGE,
    CART_UPSELLING,
    SCAN_CM
}
