package com.soltator.vclandingpage;

import com.soltator.android.CoreApplication;

import java.io.Serializable;

/**
 * Tracks the shop's landing banners.
 */
public final class VCLandingTracker {

    public enum TrackingEvent {
        App_Banner_Show
    }

    private VCLandingTracker() {
    }

    /** The properties alternate names and values. */
    public static void track(TrackingEvent event, Serializable... properties) {
        CoreApplication.getTracker().trackEvent(event.name(), (Object[]) properties);
    }
}
