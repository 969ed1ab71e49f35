/*
 * Posts camera-flow analytics events to the default EventBus as ArgsEvent objects, each carrying a
 * flat array of alternating keys and values. Most click events carry a per-event occurrence count
 * kept in the wine-list SharedPreferences. Scan results also carry every pair in the static
 * extraParams map, and the map is emptied after each scan result is posted. The analyzing and
 * search methods read only the "API - Match status" entry from that map and never clear it.
 */
package com.android.vivino;

import android.content.SharedPreferences;

import com.android.vivino.jobqueue.events.ArgsEvent;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraFlowTracker extends CoreTracker {

    /**
     * Parameters go into the event as given, in alternating key and value order; what happens next
     * depends on whichever subscribers listen for ArgsEvent on the default bus.
     */
    public static void track(TrackingEvent event, Serializable... parameters) {
        EventBus.getDefault().post(new ArgsEvent(event.eventId, parameters));
    }

    public static void track(TrackingEvent event) {
        EventBus.getDefault().post(new ArgsEvent(event.eventId));
    }
    
    /**
     * Reads the stored count under a key built from the event's string form, adds one, writes it
     * back and returns it. A missing key counts as 0, so the first call returns 1 and a stored 2
     * becomes 3. apply() writes to disk asynchronously, but later reads in this process already
     * see the new value.
     */
    private static int incrementOccurrences(TrackingEvent event) {
        SharedPreferences prefs = MainApplication.getWineListPrefs();
        int events = prefs.getInt("eventOccurences" + event, 0) + 1;
        prefs.edit().putInt("eventOccurences" + event, events).apply();
        return events;
    }
    
    /**
     * Extra pairs that are appended to the next scan-result event and cleared after it. The
     * analyzing and search methods look up only the "API - Match status" key here.
     */
    public static final Map<String, String> extraParams = new HashMap<>();
    public static void trackCameraAlbumClick() { 
        trackWithOccurrences(TrackingEvent.CAMERA_FLOW__BUTTON_PHOTO_ALBUM);
    }

    public static void trackWlsAlbumClick() {
        trackWithOccurrences(TrackingEvent.WLS_CAMERA_FLOW_BUTTON_PHOTO_ALBUM);
    }

    public static void trackWlsShootClick() {
        trackWithOccurrences(TrackingEvent.WLS_CAMERA_FLOW_BUTTON_SHOOT);
    }

    public static void trackCameraShootClick() {
        trackWithOccurrences(TrackingEvent.CAMERA_FLOW__BUTTON_SHOOT);
    }

    /**
     * Sends the event with a single "Event occurences" pair holding the count that was just
     * incremented.
     */
    private static void trackWithOccurrences(TrackingEvent event) {
        track(event, "Event occurences", incrementOccurrences(event));
    }

    public static void trackScanResult(String result) {
        Integer occurences = incrementOccurrences(TrackingEvent.CAMERA_FLOW__BUTTON_SCAN_RESULT);
        // The capacity of 40 only presizes the list; it still grows if the extras push it past
        // that.
        List<String> params = new ArrayList<>(40);
        params.add("result");
        params.add(result);
        params.add("Event occurences");
        params.add(String.valueOf(occurences));
        // This constant pair is sent with every scan result.
        params.add("Unmatched screen test");
        params.add("1");
        // HashMap iteration order is unspecified, so the extra pairs follow the six fixed entries
        // in no set order.
        for(Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.add(entry.getKey());
            params.add(entry.getValue());
        }
        track(TrackingEvent.CAMERA_FLOW__BUTTON_SCAN_RESULT, params.toArray(new Serializable[params.size()]));
        // Because the map is cleared after posting, the extras apply to one scan result only. A
        // later scan result sends just the fixed pairs unless the map is filled again.
        extraParams.clear();
    }

    public static void trackRetakeClick() {
        // Same payload as trackWithOccurrences, built inline; the count is incremented before the
        // event is posted.
        Serializable[] params = {"Event occurences", incrementOccurrences(TrackingEvent.CAMERA_FLOW__BUTTON_RETAKE)};
        track(TrackingEvent.CAMERA_FLOW__BUTTON_RETAKE, params);
    }

    public static void trackAnalyzingRetake() {
        // If the key was never put, or trackScanResult has already cleared the map, get returns
        // null and the event carries a null value.
        Serializable[] params = {"API - Match status", extraParams.get("API - Match status")};
        track(TrackingEvent.CAMERA_FLOW_ANALYZING_FEEDBACK_RETAKE, params);
    }

    public static void trackAnalyzingSearch() {
        Serializable[] params = {"API - Match status", extraParams.get("API - Match status")};
        track(TrackingEvent.CAMERA_FLOW_ANALYZING_FEEDBACK_SEARCH, params);
    }

    public static void trackSearchSuccess() {
        Serializable[] params = {"API - Match status", extraParams.get("API - Match status")};
        track(TrackingEvent.CAMERA_FLOW_SEARCH_SUCCESS, params);
    }

    public static void trackAnalyzingManualMatching() {
        Serializable[] params = {"API - Match status", extraParams.get("API - Match status")};
        track(TrackingEvent.CAMERA_FLOW_ANALYZING_FEEDBACK_MANUAL_MATCHING, params);
    }

    public static void trackAnalyzingCancel() {
        Serializable[] params = {"API - Match status", extraParams.get("API - Match status")};
        track(TrackingEvent.CAMERA_FLOW_ANALYZING_FEEDBACK_CANCEL, params);
    }

    public static void trackAnalyzingHelp() {
        Serializable[] params = {"API - Match status", extraParams.get("API - Match status")};
        track(TrackingEvent.CAMERA_FLOW_ANALYZING_FEEDBACK_HELP, params);
    }
    
    public static void trackDiscardClick() {
        Serializable[] params = {"Event occurences", incrementOccurrences(TrackingEvent.CAMERA_FLOW__BUTTON_DISCARD)};
        track(TrackingEvent.CAMERA_FLOW__BUTTON_DISCARD, params);
    }
    
    public static void trackContinueClick() {
        Serializable[] params = {"Event occurences", incrementOccurrences(TrackingEvent.CAMERA_FLOW__BUTTON_CONTINUE)};
        track(TrackingEvent.CAMERA_FLOW__BUTTON_CONTINUE, params);
    }
   
}
