/*
 * Posts tracking events on the default EventBus: each overload wraps an event id and optional
 * serializable arguments in an ArgsEvent, and the TrackingEvent overloads use that event's
 * eventId.
 */
package com.soltator.android.marketsection;

import com.android.vivino.jobqueue.events.ArgsEvent;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public final class MarketEvents extends CoreTracker {

    public static void postEvent(int job, Serializable... args) {
        EventBus.getDefault().post(new ArgsEvent(job, args));
    }

    public static void postEvent(TrackingEvent job, Serializable... args) {
        MarketEvents.postEvent(job.eventId, args);
    }

    public static void postEvent(TrackingEvent job) {
        EventBus.getDefault().post(new ArgsEvent(job.eventId));
    }
}
