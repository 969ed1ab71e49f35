/*
 * Wraps a Retrofit response so it can be posted unchanged to event subscribers.
 */
package com.android.vivino.jobqueue.events;

import retrofit2.Response;

public final class ApiResponseEvent {

    public final Response response;

    public ApiResponseEvent(Response response) {
        this.response = response;
    }

}
