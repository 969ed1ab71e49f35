/*
 * Sends the place chosen for a user vintage to the server. runJob reloads the row by its local
 * key, ends quietly if the row or its place is gone, and throws while its label scan is still
 * waiting for a match. A user vintage with no server id is created through addWine with the place
 * in the body, and the run ends there. An existing one gets the place through a separate location
 * call, after which a UserVintageListEvent is posted.
 */
package com.android.vivino.jobqueue;

import retrofit2.Response;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.jobqueue.events.ListIdEvent;
import com.android.vivino.jobqueue.events.UserVintageListEvent;
import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.requestbodies.LocationUserVintageBody;
import com.android.vivino.requestbodies.Price;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.retrofit.ApiClient;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class AddUpdateLocationJob extends NetworkPersistJob {

    private static final String TAG = AddUpdateLocationJob.class.getSimpleName();
    private final long localId;

    public AddUpdateLocationJob(UserVintage userVintage) {
        // Public callers always use the primary queue group; the private constructor is the one
        // that takes a group id.
        this(userVintage, PRIMARY_QUEUE);
    }

    private AddUpdateLocationJob(UserVintage userVintage, String groupId) {
        super(groupId, 5, 0);
        localId = userVintage.getLocal_id();
    }

    @Override
    public final void runJob() throws Throwable {
        UserVintage userVintage = DaoSession.userVintageDao.load(localId);

        if (userVintage == null) {
            return;
        }

        // A user vintage with no place has nothing to send, so the job ends without an error.
        if (userVintage.getPlace() == null) {
            return;
        }

        LabelScan labelScan = userVintage.getLabelScan();
        // Scans that are Analyzing, Offline, Created or RetryFailedUpload stop the upload by
        // throwing; any other status, or no scan, lets it go ahead.
        if (labelScan != null && (MatchStatus.Analyzing.equals(labelScan.getMatch_status()) || MatchStatus.Offline.equals(labelScan.getMatch_status())
            ||MatchStatus.Created.equals(labelScan.getMatch_status()) || MatchStatus.RetryFailedUpload.equals(labelScan.getMatch_status()))){
            throw new Throwable("Photo matching is still pending...");
        }

        if (userVintage.getId() == null) {
            // If user vintage was not created yet we need to do that

            Long labelId = userVintage.getLabel_id();
            Price price = null;
            // The local price is sent along when present, so a new user vintage is created with
            // both place and price.
            if (userVintage.getLocal_price() != null)
                price = new Price(userVintage.getLocal_price());

            AddWineBody addWineBody = new AddWineBody(userVintage.getPlace(), labelId, price, userVintage.getPersonal_note());
            Response<UserVintageBackend> response = ApiClient.getInstance().apiService.addWine(ApiClient.getInstance().getUserId(), userVintage.getVintage_id(), addWineBody).execute();

            if (response.isSuccessful()){
                // Created

                UserVintageBackend createdVintage = response.body();
                createdVintage.setLocal_id(localId);
                UserVintageHelper.saveUserVintage(createdVintage);

                // The review and drinking window come from the old local row and are written onto
                // the saved copy by update().
                createdVintage.setLocal_review(userVintage.getLocal_review());
                createdVintage.setDrinkingWindow(userVintage.getDrinkingWindow());
                createdVintage.update();

                // load the updated object from the database
                userVintage.refresh();

                EventBus.getDefault().post(new ListIdEvent(userVintage.getLocal_id()));
            } else {
                throw new RuntimeException("user vintage response: " + response.code());
            }

            // The place was already sent in the creation body, so this run makes no location call.
            return;
        }

        LocationUserVintageBody locationBody = new LocationUserVintageBody(userVintage.getPlace());

        // A refused place throws, so the job runs again.
        Response<UserVintageBackend> locationResponse = ApiClient.getInstance().apiService.locationUserVintage(userVintage.getId(), locationBody).execute();
        if (!locationResponse.isSuccessful()) {
            throw new RuntimeException("location response: " + locationResponse.code());
        }
        // The event carries the row as it was loaded at the start of the run.
        EventBus.getDefault().post(new UserVintageListEvent(Collections.singletonList(userVintage)));
    }
}
