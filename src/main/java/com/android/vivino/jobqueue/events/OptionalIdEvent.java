package com.android.vivino.jobqueue.events;

/**
 * Posted with the vintage id whose review was stored on the server; the id may be null.
 */
public final class OptionalIdEvent {

    public final Long id;

    public OptionalIdEvent(Long id) {
        this.id = id;
    }
}
