/*
 * Wraps a Retrofit response so it can be posted to subscribers as an error event.
 */
package com.android.vivino.jobqueue.events;

import retrofit2.Response;

public final class ApiErrorEvent {

    public final Response response;

    public ApiErrorEvent(Response response) {
        this.response = response;
    }

}
