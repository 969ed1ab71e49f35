/*
 * Carries one error message string to event subscribers.
 */
package com.android.vivino.jobqueue.events;

public final class ErrorMessageEvent {

    public final String message;

    public ErrorMessageEvent(String message) {
        this.message = message;
    }

}
