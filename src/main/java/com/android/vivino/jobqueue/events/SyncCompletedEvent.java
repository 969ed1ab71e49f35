/*
 * Holds no fields, so only its type carries meaning to subscribers.
 */
package com.android.vivino.jobqueue.events;

public final class SyncCompletedEvent {

}
