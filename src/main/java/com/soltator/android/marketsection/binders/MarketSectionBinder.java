package com.soltator.android.marketsection.binders;

import com.soltator.android.marketsection.MarketSection;

import java.io.IOException;

/**
 * A band of a MarketSection. loadData runs off the main thread and ends by reporting success or
 * error to the section; after a success the section shows the band on the main thread with
 * onLoaded and setPosition.
 */
public interface MarketSectionBinder {

    void loadData(MarketSection section) throws IOException;

    /** Drops the load in progress. */
    void release();

    void onResume();

    void onPause();

    /** Back to not loaded, before the section loads its bands again. */
    default void reset() {
    }

    default void onLoaded() {
    }

    default void setPosition(int position) {
    }
}
