package com.android.vivino.jobqueue.events;

/**
 * A named occurrence, counted by whoever listens.
 */
public final class WeightedStringEvent {

    public final String name;

    public WeightedStringEvent(String name) {
        this.name = name;
    }
}
