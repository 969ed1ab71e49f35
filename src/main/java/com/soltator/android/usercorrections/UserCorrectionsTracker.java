package com.soltator.android.usercorrections;

import com.android.vivino.jobqueue.events.ArgsEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * Posts the events of the user corrections screens on the default EventBus, properties as
 * alternating name and value.
 */
public class UserCorrectionsTracker {

    public static void trackEvent(TrackingEvent event, Serializable[] properties) {
        EventBus.getDefault().post(new ArgsEvent(event.eventId, properties));
    }

    public enum TrackingEvent {
        WINE_EDIT_CONFIRMATION_SHOW(401),
        WINE_EDIT_CONFIRMATION_CONFIRM(402),
        WINE_EDIT_CONFIRMATION_CANCEL(403);

        public final int eventId;

        TrackingEvent(int eventId) {
            this.eventId = eventId;
        }
    }
}
