/*
 * Robolectric tests of MainApplication's shared static state. The tests cover the objects created
 * at start, membership read from stored preferences, shop availability by stored country, and
 * token clearing. They also check that the job manager runs a network job and that
 * CameraFlowTracker posts counted ArgsEvents on the default EventBus. Each test writes state
 * through preferences or setters and then reads it back through the static getters.
 */
package com.android.vivino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.android.vivino.activities.MainActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.jobqueue.NetworkJob;
import com.android.vivino.jobqueue.events.ArgsEvent;
import com.android.vivino.jsonModels.Membership;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startCreatesTheRealClasses() {
        // Robolectric creates the application before each test, so these statics must already be
        // set when the test body runs.
        assertNotNull(DaoSession.userDao);
        assertNotNull(MainApplication.getJobManager());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void membershipFollowsTheStoredSubscriptionAndExpiry() {
        // Expected: "Pro" with 0 gives PRO; lowercase "premium" valid for a minute gives PREMIUM,
        // so case is ignored; "Premium" one millisecond past its expiry gives FREE; no stored
        // value gives FREE.
        long now = System.currentTimeMillis();
        store("Pro", 0);
        assertEquals(Membership.PRO, MainApplication.getMembership());
        store("premium", now + 60000);
        assertEquals(Membership.PREMIUM, MainApplication.getMembership());
        store("Premium", now - 1);
        assertEquals(Membership.FREE, MainApplication.getMembership());
        store(null, 0);
        assertEquals(Membership.FREE, MainApplication.getMembership());
    }

    /**
     * commit writes at once, so the getter called next sees the new values.
     */
    private static void store(String membership, long validUntil) {
        MainApplication.getWineListPrefs().edit().putString("pref_key_membership", membership)
                .putLong("pref_key_valid_until", validUntil).commit();
    }

    @Test
    public void shopIsAvailableOnlyInTheConfiguredMarkets() {
        // With the country "us" the shop is available; with "se", or with no stored country, it is
        // not.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "us").commit();
        assertTrue(MainApplication.isShopAvailable());
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "se").commit();
        assertFalse(MainApplication.isShopAvailable());
        ApiClient.getInstance().getPreferences().edit().remove("pref_key_country").commit();
        assertFalse(MainApplication.isShopAvailable());
    }

    @Test
    public void clearTokensRemovesBothTokens() {
        MainApplication.setOauthToken("oauth");
        MainApplication.setRefreshToken("refresh");
        assertEquals("oauth", MainApplication.getOauthToken());
        assertEquals("refresh", MainApplication.getRefreshToken());
        MainApplication.clearTokens();
        assertNull(MainApplication.getOauthToken());
        assertNull(MainApplication.getRefreshToken());
    }

    @Test
    public void jobManagerRunsAnAddedNetworkJob() throws InterruptedException {
        // The job counts the latch down on whatever thread runs it; await returns false after ten
        // seconds, so a job that never runs fails the test instead of hanging it.
        CountDownLatch ran = new CountDownLatch(1);
        MainApplication.getJobManager().addJobInBackground(new NetworkJob("test") {
            @Override
            public void runJob() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void cameraFlowTrackerCountsOccurrencesAndPostsItsEvent() {
        Recorder subscriber = new Recorder();
        List<ArgsEvent> events = subscriber.events;
        // The recorder is registered before tracking, and the finally block unregisters it even if
        // tracking throws, so it never stays on the shared default bus.
        EventBus.getDefault().register(subscriber);
        try {
            CameraFlowTracker.trackCameraShootClick();
            CameraFlowTracker.trackCameraShootClick();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // Two clicks post two events, and the second carries the running count 2 under the key
        // "Event occurences" exactly as spelled.
        assertEquals(2, events.size());
        assertEquals(CoreTracker.TrackingEvent.CAMERA_FLOW__BUTTON_SHOOT.eventId, events.get(1).eventId);
        assertArrayEquals(new Serializable[]{"Event occurences", 2}, events.get(1).args);
    }

    public static class Recorder {
        final List<ArgsEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ArgsEvent event) {
            events.add(event);
        }
    }
}
