package com.android.vivino.trackers;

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
}
