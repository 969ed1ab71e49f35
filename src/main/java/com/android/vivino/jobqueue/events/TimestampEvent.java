/*
 * Carries one long timestamp value to event subscribers.
 */
package com.android.vivino.jobqueue.events;

public final class TimestampEvent {

    public final long timestamp;

    public TimestampEvent(long timestamp) {
        this.timestamp = timestamp;
    }

}
