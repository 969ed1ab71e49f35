package com.android.vivino.jobqueue.events;

import java.io.Serializable;

/**
 * A tracking event: its id and its properties, alternating name and value.
 */
public final class ArgsEvent {

    public final int eventId;
    public final Serializable[] args;

    public ArgsEvent(int eventId, Serializable... args) {
        this.eventId = eventId;
        this.args = args;
    }
}
