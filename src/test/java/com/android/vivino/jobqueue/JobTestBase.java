/*
 * Base class for the job tests. Once per test class it starts BackendStandIn on its default port,
 * retrying the bind for up to five minutes while the port is taken, and stops it when the class is
 * done. Before each test it waits for the app's start jobs to write their last rows and then
 * registers on the default EventBus. From then on every posted event is recorded so tests can
 * filter them by type, and it unregisters after each test. The static await polls a condition
 * every 20 ms and fails the test after 20 seconds.
 */
package com.android.vivino.jobqueue;

import static org.junit.Assert.assertTrue;

import backend.BackendStandIn;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * What the job tests share: the backend stand-in, an app whose start jobs are done, and the events
 * posted meanwhile.
 */
public abstract class JobTestBase {

    /**
     * Appended to by onEvent on whatever thread posts, and read by events(). Both methods are
     * synchronized on this object.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // 300000 ms allows five minutes of bind retries.
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
                return;
            } catch (BindException e) {
                // Another run on this machine holds the port.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                // Waits half a second between bind attempts.
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopBackend() {
        BackendStandIn.stop();
    }

    @Before
    public void awaitStartAndListen() throws Exception {
        awaitStartSync();
        // Registering only after start sync means the recorded events come from the test itself,
        // not from the app's start jobs.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public synchronized void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Returns a new list, in posting order, of the recorded events that are instances of the given
     * type, so subclasses of the type are included.
     */
    public synchronized <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    /**
     * Waits up to 20 seconds for what background jobs write.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The clock is checked before each sleep, so a condition that never holds fails the
            // test after about 20 seconds.
            assertTrue("timed out waiting for the jobs", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the jobs the app start queues have written their last rows.
     */
    public static void awaitStartSync() throws InterruptedException {
        // Start counts as finished once the keywords update time is saved, two wine critics are
        // stored, and the user wine styles are at least as many as the wine styles, of which there
        // is at least one.
        await(() -> MainApplication.getWineListPrefs().contains("keywords_next_update")
                && DaoSession.wineCriticDao.count() == 2
                && DaoSession.wineStyleDao.count() > 0
                && DaoSession.userWineStyleDao.count() >= DaoSession.wineStyleDao.count());
    }
}
