/*
 * Robolectric job tests built on JobTestBase. They cover the job that finds wines to buy that are
 * similar to a wine page, and the job that checks whether a past order can be placed again. Each
 * test stores the rows it needs, calls runJob directly, and then reads the events the base class
 * recorded, filtered by type.
 */
package com.android.vivino.jobqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Median;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.User;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.VintageStatistics;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.jobqueue.events.VintagePairEvent;
import com.android.vivino.jsonModels.PurchaseItem;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.jobqueue.OrderHistoryVerifyReorderJob;
import com.soltator.android.jobqueue.reorder.ReorderOutcome;
import com.soltator.android.jobqueue.reorder.ReorderPlan;

import java.util.Collections;
import java.util.List;

import com.android.vivino.helpers.CartCache;
import com.android.vivino.restmanager.vivinomodels.CartBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs that look up what the shop can sell: similar wines for a wine page and the reorder of
 * a past order.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends JobTestBase {

    /**
     * Id of the vintage whose wine page the similar wines job is run for.
     */
    private static final long VINTAGE_ID = 900;


    @Before
    public void setUp() throws Exception {
        // The cart cache lives as long as the process: carts that other tests added stay invalid here.
        for (CartBackend cart : CartCache.getCarts()) {
            cart.valid = false;
        }
    }

    /**
     * A red of style 1 rated 4.1 with a median price of 50, among ten other stored wines, for a
     * user with the given number of orders.
     */
    private static void storeWinePage(int purchaseOrders) {
        // Ten plain wines with no style or type. One gate test later deletes two of them.
        for (long id = 1; id <= 10; id++) {
            DaoSession.wineDao.insertOrReplace(new Wine(id, "Wine " + id, null, null, null, null));
        }
        // Wine 90 is the page's wine, of style 1 and red, which the first test expects back as the
        // event's style ids and wine types.
        DaoSession.wineDao.insertOrReplace(new Wine(90L, "Page wine", 1L, WineType.RED, null, null));
        DaoSession.vintageDao.insertOrReplace(new Vintage(VINTAGE_ID, "Page wine 2019", "2019", 90L, null));
        // Rating 4.1 and a median price of 50 are stored for the page vintage.
        DaoSession.vintageStatisticsDao.insertOrReplace(new VintageStatistics(VINTAGE_ID, 4.1f, 50));
        DaoSession.medianDao.insertOrReplace(new Median(VINTAGE_ID, 50f));
        DaoSession.priceAvailabilityDao.insertOrReplace(new PriceAvailability(VINTAGE_ID, null, null, VINTAGE_ID));
        // User 1 exists in every test, and only its number of purchase orders varies.
        DaoSession.userDao.insertOrReplace(new User(1L, null, purchaseOrders));
    }

    @Test
    public void similarWinesArePostedOnceEach() throws Exception {
        storeWinePage(0);

        // runJob runs on the test thread, and the first recorded VintagePairEvent is read right
        // after it returns.
        new LoadWinePageBuySimilarWinesJob(VINTAGE_ID).runJob();

        // Vintage 101 (48, rated 4.2) is both the cheapest in the rating window and within 15% of
        // the median, so it is suggested once, as the price range match.
        VintagePairEvent event = events(VintagePairEvent.class).get(0);
        assertNull(event.byMedian);
        assertEquals(Long.valueOf(101), event.byMinMax.getId());
        // 42.5 is 50 × 0.85, which is 15 percent under the median.
        assertEquals(42.5f, event.minPrice, 0.001f);
        // Style 1 and the red type come from the page's wine.
        assertEquals(Collections.singletonList(1L), event.styleIds);
        assertEquals(Collections.singletonList(WineType.RED), event.wineTypes);
        // The job also stores vintage 101's market price, 48, in the local database.
        assertEquals(48f, DaoSession.priceAvailabilityDao.load(101L).getMarketPrice().getAmount(), 0.001f);
    }

    @Test
    public void aSimilarWineNoMerchantShipsToTheCountryKeepsNoMarketPrice() throws Exception {
        storeWinePage(0);
        new LoadWinePageBuySimilarWinesJob(VINTAGE_ID).runJob();

        // No merchant of the stand-in ships to Germany.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "de").commit();
        new LoadWinePageBuySimilarWinesJob(VINTAGE_ID).runJob();

        // The second run leaves vintage 101 without the market price the first run stored.
        assertNull(DaoSession.priceAvailabilityDao.load(101L).getMarketPrice());
    }

    @Test
    public void similarWinesStaySilentWhileAGateIsClosed() throws Exception {
        // User 1 has one purchase order during the first run.
        storeWinePage(1);
        new LoadWinePageBuySimilarWinesJob(VINTAGE_ID).runJob();

        // For the second run the order count goes back to 0, but wines 1 and 2 are deleted.
        DaoSession.userDao.insertOrReplace(new User(1L, null, 0));
        DaoSession.wineDao.deleteByKeyInTx(1L, 2L);
        new LoadWinePageBuySimilarWinesJob(VINTAGE_ID).runJob();

        // Neither run may post a pair event, so each of those two conditions is enough on its own
        // to keep the job silent.
        assertTrue(events(VintagePairEvent.class).isEmpty());
    }

    /**
     * One order line of two units of the given vintage.
     */
    private static List<PurchaseItem> order(long vintageId) {
        PurchaseItem item = new PurchaseItem();
        item.vintage = new VintageBackend();
        item.vintage.setId(vintageId);
        item.unit_count = 2;
        return Collections.singletonList(item);
    }

    @Test
    public void reorderPlansTheItemsTheMerchantStillSells() throws Throwable {
        // Order order-1 for vintage 103, with 1 as the last argument.
        new OrderHistoryVerifyReorderJob("order-1", order(103), 1L).runJob();

        ReorderPlan plan = events(ReorderPlan.class).get(0);
        assertEquals(1, plan.lines.size());
        // The planned line takes price 1005 and keeps the ordered quantity of 2.
        assertEquals(Long.valueOf(1005), plan.lines.get(0).priceId);
        assertEquals(2, plan.lines.get(0).quantity);
        assertTrue(plan.vintageIds.isEmpty());
    }

    @Test
    public void reorderReportsARestrictedMerchantWhenNothingCanBeReordered() throws Throwable {
        // The same order of vintage 103, but with 2 as the last argument.
        new OrderHistoryVerifyReorderJob("order-2", order(103), 2L).runJob();

        ReorderOutcome outcome = events(ReorderOutcome.class).get(0);
        assertEquals("order-2", outcome.orderId);
        assertTrue(outcome.hasRestrictedMerchant);
        // An outcome carrying the order id and the restricted flag is posted, and no plan is
        // posted.
        assertTrue(events(ReorderPlan.class).isEmpty());
    }
}
