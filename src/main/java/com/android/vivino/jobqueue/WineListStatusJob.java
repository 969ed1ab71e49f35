/*
 * Fetches the state of one menu scan by id. Once the server returns the scan, it posts a
 * MenuScanResultEvent and records the scan status through CameraFlowTracker.
 */
package com.android.vivino.jobqueue;

import retrofit2.Response;

import com.android.vivino.jobqueue.events.MenuScanResultEvent;
import com.android.vivino.restmanager.jsonModels.MenuScanFull;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.CameraFlowTracker;
import com.birbit.android.jobqueue.Params;

public class WineListStatusJob extends NetworkJob {

    private static final String TAG = WineListStatusJob.class.getSimpleName();

    private int menuScanId;

    protected WineListStatusJob(int menuScanId) {
        super(buildParams(10));
        this.menuScanId = menuScanId;
    }

    /**
     * Status checks use priority 10 and their own class-name group, so they run one at a time and
     * apart from the upload group.
     */
    private static Params buildParams(int priority) {
        Params params = new Params(priority).requireNetwork();
        params.persist();
        params.groupBy(WineListStatusJob.class.getName());
        return params;
    }

    @Override
    public final void onAdded() {
    }

    @Override
    protected final void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override public final void runJob() throws Throwable {
        Response<MenuScanFull> scanResponse = ApiClient.getInstance().apiService.getMenuScan(menuScanId).execute();
        if (scanResponse.isSuccessful()) {
            // A 204 counts as successful but carries no body. It is turned into a thrown Throwable
            // with a pending message instead of a result event. Any other 2xx body is treated as
            // the finished scan.
            if (scanResponse.code() == 204) {
                throw new Throwable("Photo matching is still pending...");
            } else {
                MenuScanFull menuScanFull = scanResponse.body();
                postEvent(new MenuScanResultEvent(menuScanFull));
                CameraFlowTracker.trackScanResult(menuScanFull.getStatus());
            }
        }
    }

}
