package com.soltator.checkout;

import com.android.vivino.jobqueue.events.ArgsEvent;
import com.android.vivino.jobqueue.events.ValueEvent;
import com.android.vivino.jobqueue.events.WeightedStringEvent;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * Static helpers that post tracking events on the default EventBus. Any sending is left to the
 * subscribers of those events.
 */
public class CheckoutTracker extends CoreTracker {
    private static final String TAG = "c";

    public static void sendEvent(TrackingEvent trackingValue, Serializable... params) {
        EventBus.getDefault().post(new ArgsEvent(trackingValue.eventId, params));
    }

    public static void sendEvent(TrackingEvent trackingValue) {
        EventBus.getDefault().post(new ArgsEvent(trackingValue.eventId));
    }

    public static void sendTimedEvent(String param1, String param2) {
        EventBus.getDefault().post(new ValueEvent(param1, param2, 0.3));
    }

    public static void sendEvent(String param1) {
        EventBus.getDefault().post(new ValueEvent(param1, null, 0.0));
    }

    public static void sendScreen(String param1) {
        EventBus.getDefault().post(new WeightedStringEvent(param1));
    }
}
