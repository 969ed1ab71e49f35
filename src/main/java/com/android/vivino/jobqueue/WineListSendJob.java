/*
 * Uploads a captured menu photo as a WebP multipart part together with the capture location, then
 * passes on the server's scan id. It posts a MenuScanEvent on the default EventBus and queues a
 * WineListStatusJob for the same id. Uploading and polling for the result therefore run as two
 * separate queued jobs.
 */
package com.android.vivino.jobqueue;

import android.util.Log;

import retrofit2.Response;

import com.android.vivino.MainApplication;
import com.android.vivino.restmanager.jsonModels.MenuScanBasic;
import com.android.vivino.retrofit.ApiClient;
import com.birbit.android.jobqueue.Params;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class WineListSendJob extends NetworkJob {

    private static final String TAG = WineListSendJob.class.getSimpleName();
    private final File file;
    private final double latitude;
    private final double longitude;
    /**
     * Nothing in this class assigns it again, so every upload sends an accuracy of 0.
     */
    private float accuracy = 0;

    public WineListSendJob(File fileArg, double latitudeArg, double longitudeArg) {
        super(buildParams(1));
        file = fileArg;
        latitude = latitudeArg;
        longitude = longitudeArg;
    }

    /**
     * Jobs that share this class-name group run one at a time, so uploads go out in order. persist
     * keeps the queued job across process restarts, and requireNetwork holds it until a connection
     * is present.
     */
    private static Params buildParams(int priority) {
        Params params = new Params(priority).requireNetwork();
        params.persist();
        params.groupBy(WineListSendJob.class.getName());
        return params;
    }

    @Override
    public final void onAdded() {
    }

    @Override
    protected final void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override public final void runJob() throws Throwable {
        // Create RequestBody instance from file
        if (file.length() == 0L) {
            file.delete();
            Log.e(TAG, "File is 0 bytes long");
            return;
        }

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/webp"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        Response<MenuScanBasic> scanResponse = ApiClient.getInstance().apiService.uploadMenuImageFile(latitude, longitude, accuracy, "webp", body).execute();
        // A non-success status ends the job without posting an event or queuing a status job.
        if (scanResponse.isSuccessful()) {
            MenuScanBasic menuScanBasic = scanResponse.body();
            MenuScanEvent event = new MenuScanEvent(menuScanBasic.getId());
            EventBus.getDefault().post(event);
            WineListStatusJob statusJob = new WineListStatusJob(menuScanBasic.getId());
            MainApplication.getJobManager().addJobInBackground(statusJob);
        }
    }

}
