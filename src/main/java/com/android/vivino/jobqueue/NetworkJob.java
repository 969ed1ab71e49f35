package com.android.vivino.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import org.greenrobot.eventbus.EventBus;

/**
 * The base of the jobs that talk to the server: each needs the network, runs its work in runJob and
 * posts what it finds on the default EventBus. A job that throws is run again after a growing
 * delay, until the job queue's run limit ends it in onCancel.
 */
public abstract class NetworkJob extends Job {

    public static final String PRIMARY_QUEUE = "primary_queue";
    public static final String SECONDARY_QUEUE = "secondary_queue";

    private static final int DEFAULT_PRIORITY = 5;

    protected NetworkJob(Params params) {
        super(params);
    }

    protected NetworkJob(int priority, String groupId) {
        this(new Params(priority).requireNetwork().groupBy(groupId));
    }

    protected NetworkJob(String groupId) {
        this(DEFAULT_PRIORITY, groupId);
    }

    public abstract void runJob() throws Throwable;

    @Override
    public void onAdded() {
    }

    @Override
    public final void onRun() throws Throwable {
        runJob();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    protected static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
