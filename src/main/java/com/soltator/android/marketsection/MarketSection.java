package com.soltator.android.marketsection;

/**
 * A screen of bands that load one after another: each band reports here how its load ended.
 */
public interface MarketSection {

    void onLoadSuccess();

    void onLoadError();
}
