package com.android.vivino.jobqueue.events;

/**
 * Posted when the user vintage with this local id was created on the server.
 */
public final class ListIdEvent {

    public final long localId;

    public ListIdEvent(long localId) {
        this.localId = localId;
    }
}
