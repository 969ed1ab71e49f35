package com.android.vivino.trackers;

import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.soltator.android.CoreApplication;
import com.soltator.android.tracking.CoreTracker;

/**
 * Sends an event to every tracker the app has; here that is the application's tracker.
 */
public final class MultiTracker {

    private MultiTracker() {
    }

    public static void trackEvent(CoreTracker.TrackingEvent event) {
        CoreApplication.getTracker().trackEvent(event.eventId);
    }

    /** A tap on a wine's buy badge, with the list it was in. */
    public static void trackMerchantAnchor(UserVintage userVintage, Vintage vintage, Event140Parent parent) {
        CoreApplication.getTracker().trackEvent("merchant anchor", "parent", parent,
                "vintage_id", vintage != null ? vintage.getId() : userVintage != null ? userVintage.getVintage_id() : null);
    }

    /** The lists a buy badge is shown in. */
    public enum Event140Parent {
        WINE_LIST
    }
}
