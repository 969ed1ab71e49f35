/*
 * Sends checkout analytics by posting event objects on the default EventBus. The payload is built
 * from a TrackingEvent id plus parameters, a name with an optional value, or a screen name.
 */
package com.soltator.checkout;

import com.android.vivino.jobqueue.events.ArgsEvent;
import com.android.vivino.jobqueue.events.ValueEvent;
import com.android.vivino.jobqueue.events.WeightedStringEvent;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class CheckoutTracker extends CoreTracker {
    public static void sendEvent(TrackingEvent trackingEvent, Serializable... params) {
        EventBus.getDefault().post(new ArgsEvent(trackingEvent.eventId, params));
    }

    public static void sendEvent(TrackingEvent trackingEvent) {
        EventBus.getDefault().post(new ArgsEvent(trackingEvent.eventId));
    }

    /**
     * Timed events carry 0.3 as their third argument. Plain named events carry 0.0 and a null
     * value.
     */
    public static void sendTimedEvent(String name, String value) {
        EventBus.getDefault().post(new ValueEvent(name, value, 0.3));
    }

    public static void sendEvent(String name) {
        EventBus.getDefault().post(new ValueEvent(name, null, 0.0));
    }

    public static void sendScreen(String screenName) {
        EventBus.getDefault().post(new WeightedStringEvent(screenName));
    }
}
