/*
 * A network job of priority 10. It loads the stored vintage and its wine, and builds explore
 * filters from the wine's style and type. It asks for the first 15 matches with a price in the
 * user's state, best rated first. It saves each match except the vintage itself, and callers read
 * the result from similarVintages once the job has run.
 */
package com.android.vivino.jobqueue;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.ExploreResult;
import com.android.vivino.restmanager.vivinomodels.MatchBackend;
import com.android.vivino.retrofit.ApiClient;
import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Finds the best rated wines on sale of the same style and type as a vintage, and stores them.
 */
public class LoadSimilarWinesJob extends NetworkJob {

    private final long vintageId;
    /** The wines found, best rated first, without the vintage itself. */
    public final List<Vintage> similarVintages = new ArrayList<>();

    public LoadSimilarWinesJob(long vintageId) {
        super(new Params(10).requireNetwork());
        this.vintageId = vintageId;
    }

    @Override
    public final void runJob() throws IOException {
        Vintage vintage = DaoSession.vintageDao.load(vintageId);
        // Without the stored vintage or its wine there is nothing to match on, so the list stays
        // empty.
        if (vintage == null || vintage.getLocal_wine() == null) {
            return;
        }
        Wine wine = vintage.getLocal_wine();
        // A missing style or type sends null, which leaves that filter unset instead of sending an
        // empty list.
        List<Long> styleIds = wine.getStyle_id() == null ? null : Collections.singletonList(wine.getStyle_id());
        List<Integer> wineTypes = wine.getType_id() == null ? null : Collections.singletonList(wine.getType_id().number());
        // With start 0 and size 15, at most 15 matches come back, so the list holds at most 15
        // wines.
        Response<ExploreResult> response = ApiClient.getInstance().apiService.explore(0, 15, styleIds, wineTypes, null, null, null, true,
                Address.getStateCode(ApiClient.getInstance().getPreferences().getString("pref_key_state", null), MainApplication.getAppContext()),
                null, null, "ratings_average", "desc", null, null, null, null, null, null).execute();
        if (response.isSuccessful() && response.body().matches != null) {
            for (MatchBackend match : response.body().matches) {
                // The vintage the search started from is dropped, since it matches its own style
                // and type.
                if (match.vintage.getId() != vintageId) {
                    similarVintages.add(VintageHelper.saveVintage(match.vintage));
                }
            }
        }
    }
}
