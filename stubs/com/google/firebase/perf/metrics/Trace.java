package com.google.firebase.perf.metrics;

/**
 * Stand-in for Firebase Performance Monitoring (see FirebasePerformance): a named trace that
 * records its start and stop times.
 */
public class Trace {

    private final String name;
    private long startTime;
    private long stopTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
    }
}
