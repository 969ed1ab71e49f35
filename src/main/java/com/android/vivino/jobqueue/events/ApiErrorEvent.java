package com.android.vivino.jobqueue.events;

import c.l;

/**
 * Wraps a response object. The reference is stored as given, not copied.
 */
public final class ApiErrorEvent {

    public final l response;

    public ApiErrorEvent(l response) {
        this.response = response;
    }

}
