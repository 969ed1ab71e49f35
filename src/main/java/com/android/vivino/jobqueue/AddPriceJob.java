/*
 * Sends the price a user entered locally for a user vintage to the server. runJob reloads the user
 * vintage by its local key, ends quietly if the row or its price is gone, and throws while its
 * label scan is still waiting for a match. A user vintage with no server id is created through
 * addWine with the price inside the creation body, so no separate price call follows. An existing
 * one gets the price posted to its record, and listeners then receive a UserVintageListEvent.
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
import com.android.vivino.requestbodies.AddPriceUserVintageBody;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.requestbodies.Price;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.retrofit.ApiClient;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class AddPriceJob extends NetworkPersistJob {

    private static final String TAG = AddPriceJob.class.getSimpleName();
    private final long localId;

    public AddPriceJob(UserVintage userVintage) {
        super(PRIMARY_QUEUE, 5, 0);
        // Only the local key is kept; the price is read again at run time, so the latest local
        // value is the one sent.
        localId = userVintage.getLocal_id();
    }

    @Override
    public final void runJob() throws Throwable {
        UserVintage userVintage = DaoSession.userVintageDao.load(localId);

        if (userVintage == null)
            return;

        if (userVintage.getLocal_price() == null)
            return;

        LabelScan labelScan = userVintage.getLabelScan();
        // The statuses Analyzing, Offline, Created and RetryFailedUpload block the upload; any
        // other status, or no scan at all, lets it proceed.
        if (labelScan != null && (MatchStatus.Analyzing.equals(labelScan.getMatch_status()) || MatchStatus.Offline.equals(labelScan.getMatch_status())
            ||MatchStatus.Created.equals(labelScan.getMatch_status()) || MatchStatus.RetryFailedUpload.equals(labelScan.getMatch_status()))){
            throw new Throwable("Photo matching is still pending...");
        }

        if (userVintage.getId() == null) {
            // If user vintage was not created yet we need to do that

            Long labelId = userVintage.getLabel_id();

            AddWineBody addWineBody = new AddWineBody(userVintage.getPlace(), labelId, new Price(userVintage.getLocal_price()), userVintage.getPersonal_note());
            Response<UserVintageBackend> response = ApiClient.getInstance().apiService.addWine(ApiClient.getInstance().getUserId(), userVintage.getVintage_id(), addWineBody).execute();

            if (response.isSuccessful()){
                // Created

                UserVintageBackend createdVintage = response.body();
                createdVintage.setLocal_id(localId);
                UserVintageHelper.saveUserVintage(createdVintage);

                // The review and drinking window are copied from the old local row onto the saved
                // copy and written with update().
                createdVintage.setLocal_review(userVintage.getLocal_review());
                createdVintage.setDrinkingWindow(userVintage.getDrinkingWindow());
                createdVintage.update();
                userVintage.refresh();
                // The refreshed row is given the server id explicitly and written, then a
                // ListIdEvent carrying the local key announces the change.
                userVintage.setId(createdVintage.getId());
                userVintage.update();
                EventBus.getDefault().post(new ListIdEvent(userVintage.getLocal_id()));
            } else {
                // A failed creation throws and leaves the row without a server id, so the next run
                // takes this branch again.
                throw new RuntimeException("user vintage response: " + response.code());
            }
            return;
        }

        AddPriceUserVintageBody priceBody = new AddPriceUserVintageBody(new Price(userVintage.getLocal_price()));

        // A refused price throws, so the job runs again.
        Response<UserVintageBackend> priceResponse = ApiClient.getInstance().apiService.addPriceUserVintage(userVintage.getId(), priceBody).execute();
        if (!priceResponse.isSuccessful()) {
            throw new RuntimeException("price response: " + priceResponse.code());
        }
        EventBus.getDefault().post(new UserVintageListEvent(Collections.singletonList(userVintage)));
    }
}
