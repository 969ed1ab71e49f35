/*
 * A persisted job in the primary queue. The constructor copies the user vintage's local id and its
 * new vintage id. runJob reloads the row by local id, sends its server id and the new vintage id,
 * and saves the server's answer.
 */
package com.android.vivino.jobqueue;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.retrofit.ApiClient;

import retrofit2.Response;

/**
 * Sends the vintage a user vintage now points at, and stores the user vintage the server returns
 * under the same local id.
 */
public class ChangeVintageForUserVintageJob extends NetworkPersistJob {

    private final long localId;
    private final long vintageId;

    public ChangeVintageForUserVintageJob(UserVintage userVintage) {
        super(PRIMARY_QUEUE);
        localId = userVintage.getLocal_id();
        // The vintage id is read when the job is made, so the id sent is the one set then, even if
        // the row changes before the job runs.
        vintageId = userVintage.getVintage_id();
    }

    @Override
    public void runJob() throws Throwable {
        UserVintage userVintage = DaoSession.userVintageDao.load(localId);
        Response<UserVintageBackend> response = ApiClient.getInstance().apiService
                .changeVintageForUserVintage(userVintage.getId(), vintageId).execute();
        if (response.isSuccessful()) {
            UserVintageBackend backend = response.body();
            // The local id is set on the response so the saved copy keeps the row's local id.
            backend.setLocal_id(localId);
            UserVintageHelper.saveUserVintage(backend);
        }
    }
}
