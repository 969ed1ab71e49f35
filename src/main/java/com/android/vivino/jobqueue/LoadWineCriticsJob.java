/*
 * Downloads the wine critics list and stores each critic locally. Each critic's image is saved
 * first and the critic is linked to it by the image location. Every critic is then written with
 * insertOrReplace and detached from the session cache.
 */
package com.android.vivino.jobqueue;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.jsonModels.WineImageHelper;
import com.android.vivino.restmanager.vivinomodels.WineCriticBackend;
import com.android.vivino.retrofit.ApiClient;

import java.util.List;

import retrofit2.Response;

public class LoadWineCriticsJob extends NetworkPersistJob {

    public LoadWineCriticsJob() {
        super(LoadWineCriticsJob.class.getSimpleName(), 11);
    }

    @Override
    public final void runJob() throws Throwable {
        // A failed response or a null body stores nothing and returns without error. Critics
        // absent from the response are not removed.
        Response<List<WineCriticBackend>> response = ApiClient.getInstance().apiService.getWineCritics().execute();
        if (response.isSuccessful()){
            List<WineCriticBackend> wineCriticsBackend = response.body();
            if (wineCriticsBackend != null) {
                for (WineCriticBackend wineCriticBackend : wineCriticsBackend) {
                    if (wineCriticBackend.image != null) {
                        WineImageHelper.saveWineImage(wineCriticBackend.image);
                        wineCriticBackend.setImage_id(wineCriticBackend.image.getLocation());
                    }
                    DaoSession.wineCriticDao.insertOrReplace(wineCriticBackend);
                    DaoSession.wineCriticDao.detach(wineCriticBackend);
                }
            }
        }
    }
}
