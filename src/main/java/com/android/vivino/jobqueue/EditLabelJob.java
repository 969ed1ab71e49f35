package com.android.vivino.jobqueue;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.jobqueue.events.ListIdEvent;
import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.retrofit.ApiClient;

import retrofit2.Response;

/**
 * Sends a user vintage made from a label scan to the server, once it names a vintage, and keeps
 * the server's copy under the same local id.
 */
public class EditLabelJob extends NetworkPersistJob {

    private final long localId;

    public EditLabelJob(UserVintage userVintage, Boolean added, Boolean edited) {
        super(EditLabelJob.class.getName());
        localId = userVintage.getLocal_id();
    }

    public EditLabelJob(LabelScan labelScan, UserVintage userVintage, Boolean added, Boolean edited) {
        this(userVintage, added, edited);
    }

    @Override
    public void runJob() throws Throwable {
        UserVintage userVintage = DaoSession.userVintageDao.load(localId);
        // One already on the server, or without a vintage yet, has nothing to send.
        if (userVintage == null || userVintage.getId() != null || userVintage.getVintage_id() == null) {
            return;
        }
        AddWineBody body = new AddWineBody(userVintage.getPlace(), userVintage.getLabel_id(), null, userVintage.getPersonal_note());
        Response<UserVintageBackend> response = ApiClient.getInstance().apiService.addWine(ApiClient.getInstance().getUserId(), userVintage.getVintage_id(), body).execute();
        if (response.isSuccessful()) {
            UserVintageBackend saved = response.body();
            saved.setLocal_id(localId);
            UserVintageHelper.saveUserVintage(saved);
            postEvent(new ListIdEvent(localId));
        }
    }
}
