package com.android.vivino.jobqueue.events;

/**
 * Posted when the user's settings are back from the backend.
 */
public final class UserBackendEvent {
}
