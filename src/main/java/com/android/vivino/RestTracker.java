/*
 * Holds one API-error tracking event whose public, mutable errorCode starts at 119.
 */
package com.android.vivino;

public final class RestTracker {

    public enum TrackingEvent {
        API_RESPONSES_ERROR;

        public int errorCode; 

        {
            errorCode = 119;
        }
    }
}
