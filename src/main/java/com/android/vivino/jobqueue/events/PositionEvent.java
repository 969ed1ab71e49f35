package com.android.vivino.jobqueue.events;

/**
 * A cart changed elsewhere: screens showing it reload it from the cache.
 */
public final class PositionEvent {
}
