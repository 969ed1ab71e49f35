/*
 * Holds no fields; subscribers can react only to its type.
 */
package com.android.vivino.jobqueue.events;

public final class UnusedEvent {

    public UnusedEvent() {
    }
}
