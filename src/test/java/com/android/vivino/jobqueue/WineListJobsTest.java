package com.android.vivino.jobqueue;

import static org.junit.Assert.assertEquals;

import com.android.vivino.MainApplication;
import com.android.vivino.jobqueue.events.MenuScanResultEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A wine list photo is uploaded and its scan polled until the server has matched it.
 */
@RunWith(RobolectricTestRunner.class)
public class WineListJobsTest extends JobTestBase {

    @Test
    public void menuScanEndsWithTheResultAfterAPendingPoll() throws Exception {
        File photo = File.createTempFile("menu", ".webp");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});

        MainApplication.getJobManager().addJobInBackground(new WineListSendJob(photo, 40.0, -74.0));

        // The stand-in answers the first poll 204, so the result comes from the status job's next run.
        await(() -> !events(MenuScanResultEvent.class).isEmpty());
        MenuScanResultEvent result = events(MenuScanResultEvent.class).get(0);
        assertEquals(events(MenuScanEvent.class).get(0).menuScanId, result.menuScan.getId());
        assertEquals("matched", result.menuScan.getStatus());
    }
}
