package com.android.vivino.jobqueue;

import com.birbit.android.jobqueue.Params;

/**
 * A NetworkJob that the job manager keeps on disk until it has run, optionally after a delay.
 */
public abstract class NetworkPersistJob extends NetworkJob {

    private static final int DEFAULT_PRIORITY = 5;

    protected NetworkPersistJob(String groupId) {
        this(groupId, DEFAULT_PRIORITY);
    }

    protected NetworkPersistJob(String groupId, int priority) {
        this(groupId, priority, 0);
    }

    protected NetworkPersistJob(String groupId, int priority, long delayInMs) {
        super(new Params(priority).requireNetwork().persist().groupBy(groupId).delayInMs(delayInMs));
    }
}
