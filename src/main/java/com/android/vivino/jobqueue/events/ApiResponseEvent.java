package com.android.vivino.jobqueue.events;

import c.l;

/**
 * Wraps a response object. The reference is stored as given, not copied.
 */
public final class ApiResponseEvent {

    public final l response;

    public ApiResponseEvent(l response) {
        this.response = response;
    }

}
