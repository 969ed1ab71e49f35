package com.android.vivino.jobqueue.events;

/**
 * A named occurrence with a value and its weight, counted by whoever listens.
 */
public final class ValueEvent {

    public final String name;
    public final String value;
    public final double weight;

    public ValueEvent(String name, String value, double weight) {
        this.name = name;
        this.value = value;
        this.weight = weight;
    }
}
