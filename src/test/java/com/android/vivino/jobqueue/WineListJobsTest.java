package com.android.vivino.jobqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.android.vivino.MainApplication;
import com.android.vivino.jobqueue.events.MenuScanResultEvent;
import com.android.vivino.restmanager.jsonModels.MenuScanBasic;
import com.android.vivino.retrofit.ApiClient;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A wine list photo is uploaded and its scan polled until the server has matched it.
 */
@RunWith(RobolectricTestRunner.class)
public class WineListJobsTest extends JobTestBase {


    @Test
    public void uploadQueuesTheStatusJob() throws Exception {
        final List<Throwable> cancelled = new ArrayList<>();
        MainApplication.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobCancelled(Job job, boolean byCancelRequest, Throwable throwable) {
                if (job instanceof WineListStatusJob) {
                    synchronized (cancelled) {
                        cancelled.add(throwable);
                    }
                }
            }
        });
        File photo = File.createTempFile("menu", ".webp");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});

        MainApplication.getJobManager().addJobInBackground(new WineListSendJob(photo, 40.0, -74.0));

        await(() -> !events(MenuScanEvent.class).isEmpty());
        // The queued status job finds the scan still pending on its first poll.
        await(() -> {
            synchronized (cancelled) {
                return !cancelled.isEmpty();
            }
        });
        assertEquals("Photo matching is still pending...", cancelled.get(0).getMessage());
    }

    @Test
    public void statusIsPendingUntilTheScanIsMatched() throws Throwable {
        MenuScanBasic scan = ApiClient.getInstance().apiService.uploadMenuImageFile(40.0, -74.0, 0, "webp",
                MultipartBody.Part.createFormData("image", "menu.webp", RequestBody.create(MediaType.parse("image/webp"), new byte[] {1}))).execute().body();
        WineListStatusJob job = new WineListStatusJob(scan.getId());

        try {
            job.run2();
            fail("a 204 gave a result");
        } catch (Throwable pending) {
            assertEquals(0, events(MenuScanResultEvent.class).size());
        }
        job.run2();

        MenuScanResultEvent result = events(MenuScanResultEvent.class).get(0);
        assertEquals(scan.getId(), result.menuScan.getId());
        assertEquals("matched", result.menuScan.getStatus());
    }
}
