/*
 * Carries an optional text message to subscribers; the no-argument constructor leaves it null.
 */
package com.android.vivino.jobqueue.events;

public final class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent() {
        this.message = null;
    }
}
