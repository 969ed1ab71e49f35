/*
 * Fetches vintages and user vintages from BackendStandIn through ApiClient and checks how
 * VintageHelper, UserVintageHelper and SimilarWinesAdapter keep them. A saved vintage keeps its
 * wine type and rating average, saving the same user vintage twice leaves one row, the adapter
 * keeps one vintage per wine, and the price availability answer for us gives USD 48 for vintage
 * 101.
 */
package com.android.vivino.jsonModels;

import static org.junit.Assert.assertEquals;

import com.android.vivino.activities.SimilarWinesAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.VintageStatistics;
import com.android.vivino.jobqueue.JobTestBase;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.restmanager.jsonModels.PriceAvailabilityResponse;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.retrofit.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Vintages and user vintages from the backend stand-in as the app stores and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredVintagesTest extends JobTestBase {

    @Test
    public void savedVintageKeepsItsWineTypeAndRatings() throws Exception {
        // The server answer for vintage 103 is kept to compare its statistics with what is stored.
        VintageBackend backend = ApiClient.getInstance().apiService.getVintageDetails("103", false, null, false, null, null, null).execute().body();

        VintageHelper.saveVintage(backend);

        // Clearing the identity scope makes load read the saved row rather than an instance held
        // in memory.
        DaoSession.clearIdentityScope();
        Vintage stored = DaoSession.vintageDao.load(103L);
        assertEquals(WineType.WHITE, stored.getLocal_wine().getType_id());
        assertEquals(backend.statistics.getRatings_average(), stored.getLocal_statistics().getRatings_average(), 0.001f);
    }

    @Test
    public void userVintageFetchedAgainIsStoredOnce() throws Exception {
        // Creates a user vintage for vintage 101 on the server and keeps its server id.
        long id = ApiClient.getInstance().apiService.addWine(1, 101L, new AddWineBody(null, null, null, null)).execute().body().getId();

        UserVintageHelper.saveUserVintage(ApiClient.getInstance().apiService.getUserVintage(id, true).execute().body());
        // Saving the same response twice must update the row with that server id, not add a second
        // one.
        UserVintageHelper.saveUserVintage(ApiClient.getInstance().apiService.getUserVintage(id, true).execute().body());

        // Exactly one stored row may carry that server id.
        assertEquals(1, DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Id.eq(id)).count());
    }

    @Test
    public void oneVintagePerWineAlsoAboveTheSmallIdCache() {
        List<Vintage> vintages = new ArrayList<>();
        // Both vintages belong to wine 5000 and differ in rating average: 3 + 1 = 4 and 3 + 2 = 5.
        for (long id = 1; id <= 2; id++) {
            Vintage vintage = new Vintage(id, null, null, 5000L, null);
            vintage.setLocal_statistics(new VintageStatistics(id, 3f + id, 10));
            vintages.add(vintage);
        }

        SimilarWinesAdapter adapter = new SimilarWinesAdapter(vintages, null);

        // Of the two vintages of one wine, only vintage 2 is kept.
        assertEquals(1, adapter.getItemCount());
        assertEquals(Long.valueOf(2), adapter.vintages.get(0).getId());
    }

    @Test
    public void marketPriceComesFromAMerchantThatShipsToTheCountry() throws Exception {
        // Asks for vintage 101 in country us, state CA; the answer is keyed by vintage id.
        PriceAvailabilityResponse us = ApiClient.getInstance().apiService.getPriceAvailability(Collections.singletonList(101L), "us", "CA").execute().body();

        assertEquals("USD", us.vintages.get(101L).currency.getCurrencyCode());
        assertEquals(48f, us.vintages.get(101L).price.amount, 0.001f);
    }
}
