/*
 * Runs the jobs that send a user's actions on one vintage to BackendStandIn and checks the local
 * rows before and after. setUp stores wine 11, vintage 101 and a user vintage pointing at it. Each
 * test either calls runJob directly or queues the job on the job manager and waits for events or
 * stored fields. A refused request must make the job throw with 404 in the message so the queue
 * runs it again, and price and place jobs must throw while a label scan is still Analyzing.
 * onCancel undoes the local change.
 */
package com.android.vivino.jobqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import backend.BackendStandIn;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;
import com.android.vivino.databasemanager.vivinomodels.Place;
import com.android.vivino.databasemanager.vivinomodels.Price;
import com.android.vivino.databasemanager.vivinomodels.Review;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.jobqueue.events.IdPairFlagEvent;
import com.android.vivino.jobqueue.events.ListIdEvent;
import com.android.vivino.requestbodies.AddPlaceBody;
import com.birbit.android.jobqueue.CancelReason;

import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs that send what the user did to a wine: wishlist, review, price, place and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVintageJobsTest extends JobTestBase {

    /**
     * User vintage stored in setUp; its local id, assigned on insert, is the key that stored()
     * loads by.
     */
    private UserVintage userVintage;

    @Before
    public void setUp() throws Exception {
        // Wine 11 and vintage 101 are ids the server accepts, so create calls succeed; vintage 999
        // in later tests is one it refuses.
        DaoSession.wineDao.insertOrReplace(new Wine(11L, "Grand Vin", 1L, WineType.RED, null, null));
        DaoSession.vintageDao.insertOrReplace(new Vintage(101L, "Grand Vin 2015", "2015", 11L, null));
        userVintage = new UserVintage();
        userVintage.setVintage_id(101L);
        DaoSession.userVintageDao.insert(userVintage);
    }

    /**
     * Clearing the identity scope first makes load read the row again, so fields a job wrote on
     * another thread or through another entity instance are seen.
     */
    private static UserVintage stored(long localId) {
        DaoSession.clearIdentityScope();
        return DaoSession.userVintageDao.load(localId);
    }

    @Test
    public void wishlistIsMarkedSentAndRevertedOnCancel() throws Exception {
        AddToWishlistJob job = new AddToWishlistJob(userVintage);
        // Queued in the background rather than run here, so the checks below wait for its results
        // instead of asserting at once.
        MainApplication.getJobManager().addJobInBackground(job);

        // A ListIdEvent shows the job has finished; the IdPairFlagEvent it posted carries flag
        // true for an add.
        await(() -> !events(ListIdEvent.class).isEmpty());
        assertTrue(events(IdPairFlagEvent.class).get(0).flag);
        // wishlisted_at is awaited on its own before reading it; a server id then shows the user
        // vintage was created on the server.
        await(() -> stored(userVintage.getLocal_id()).getWishlisted_at() != null);
        assertNotNull(stored(userVintage.getLocal_id()).getId());

        // Cancelling after the retry limit clears wishlisted_at again.
        job.onCancel(CancelReason.REACHED_RETRY_LIMIT, null);
        assertNull(stored(userVintage.getLocal_id()).getWishlisted_at());
    }

    @Test
    public void reviewIsStoredSentAndDeletedOnCancel() throws Throwable {
        Review review = new Review(null, null, "Ripe", 4.5f, 101L, userVintage.getLocal_id(), new Date());

        AddReviewJob job = new AddReviewJob(userVintage, review);

        // Before any call the signed-in user's synced style (4 ratings) counts this rating too, and
        // averages the local reviews.
        UserWineStyle style = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(1L),
                UserWineStyleDao.Properties.Style_id.eq(1L)).unique();
        // The 4 synced ratings plus this one give 5; with this review as the only local one, the
        // average is 4.5.
        assertEquals(5, (int) style.getRatings_count());
        assertEquals(4.5f, style.getRatings_average(), 0.001f);

        // The run creates the user vintage on the server, sends the review and stores both server
        // ids.
        job.runJob();

        UserVintage sent = stored(userVintage.getLocal_id());
        assertNotNull(sent.getId());
        assertNotNull(DaoSession.reviewDao.load(review.getLocal_id()).getId());
        // The server's stats for the style replace the local ones.
        style = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(1L),
                UserWineStyleDao.Properties.Style_id.eq(1L)).unique();
        // With the server's stats in place the count goes from 5 back to the server's 4.
        assertEquals(4, (int) style.getRatings_count());

        // Cancel deletes the local review row, so load returns null.
        job.onCancel(CancelReason.REACHED_RETRY_LIMIT, null);
        assertNull(DaoSession.reviewDao.load(review.getLocal_id()));
    }

    @Test
    public void reviewOfAVintageWhoseWineIsNotStoredIsQueuedAndSent() throws Throwable {
        // With wine 11 deleted, vintage 101 has no stored wine, yet the review is still sent and
        // gets a server id.
        DaoSession.wineDao.deleteByKey(11L);
        Review review = new Review(null, null, "Fresh", 4f, 101L, userVintage.getLocal_id(), new Date());

        new AddReviewJob(userVintage, review).runJob();

        assertNotNull(DaoSession.reviewDao.load(review.getLocal_id()).getId());
    }

    @Test
    public void reviewRefusedByTheServerIsRunAgain() throws Throwable {
        // The server knows no vintage 999, so the user vintage is not created.
        Review review = new Review(null, null, "Fresh", 4f, 999L, userVintage.getLocal_id(), new Date());
        // First case: the user vintage has no server id, so it must be created first, and that
        // request is refused.
        assertRunAgain(new AddReviewJob(userVintage, review));

        // A user vintage the server no longer has gets no review.
        userVintage.setId(999L);
        // Second case: the user vintage already has server id 999, so the review request goes to
        // one the server does not have.
        userVintage.update();
        assertRunAgain(new AddReviewJob(userVintage, review));
        // Neither refused run may give the review a server id.
        assertNull(DaoSession.reviewDao.load(review.getLocal_id()).getId());
    }

    @Test
    public void priceAndPlaceRefusedByTheServerAreRunAgain() throws Throwable {
        Price price = new Price(null, 19.5f, "USD");
        DaoSession.priceDao.insert(price);
        Place place = new Place(null, null, "Harbor", null, "Wine bar", null, 40.0, -74.0, null);
        DaoSession.placeDao.insert(place);
        // Vintage 999 makes the create call refused for both the price and the place job.
        userVintage.setVintage_id(999L);
        userVintage.setLocal_price(price);
        userVintage.setPlace(place);
        userVintage.update();

        assertRunAgain(new AddPriceJob(userVintage));
        assertRunAgain(new AddUpdateLocationJob(userVintage));
        // After both refusals the user vintage still has no server id.
        assertNull(stored(userVintage.getLocal_id()).getId());
    }

    @Test
    public void wishlistAndPlaceRefusedForAUserVintageTheServerLacksAreRunAgain() throws Throwable {
        Place place = new Place(null, null, "Harbor", null, "Wine bar", null, 40.0, -74.0, null);
        DaoSession.placeDao.insert(place);
        // With server id 999 set, the wishlist and place requests address a user vintage the
        // server does not have.
        userVintage.setId(999L);
        userVintage.setPlace(place);
        userVintage.update();

        assertRunAgain(new AddToWishlistJob(userVintage));
        // A refused wishlist leaves wishlisted_at unset.
        assertNull(stored(userVintage.getLocal_id()).getWishlisted_at());
        assertRunAgain(new AddUpdateLocationJob(userVintage));
    }

    /** The job throws, so the job queue runs it again. */
    private static void assertRunAgain(NetworkJob job) {
        try {
            job.runJob();
            // fail throws an AssertionError, which the catch below also takes; its message has no
            // 404, so the assertTrue there still fails the test.
            fail("a refused request ended the job");
        } catch (Throwable expected) {
            // Any throwable passes only if its message mentions 404.
            assertTrue(expected.getMessage(), expected.getMessage().contains("404"));
        }
    }

    @Test
    public void priceCreatesTheUserVintageAndWaitsForThePhotoMatch() throws Throwable {
        Price price = new Price(null, 19.5f, "USD");
        DaoSession.priceDao.insert(price);
        userVintage.setLocal_price(price);
        userVintage.update();

        // One run creates the user vintage, stores its server id and the price, and posts one
        // ListIdEvent.
        new AddPriceJob(userVintage).runJob();

        UserVintage sent = stored(userVintage.getLocal_id());
        assertNotNull(sent.getId());
        assertEquals(19.5f, sent.getLocal_price().getAmount(), 0.001f);
        assertEquals(1, events(ListIdEvent.class).size());

        // The created user vintage now gets an Analyzing scan, so a second price job must refuse
        // to send.
        assertThrowsWhileMatching(new AddPriceJob(sent), sent);
    }

    @Test
    public void priceQueuedDuringTheLabelScanIsSentOnceItMatches() throws Exception {
        Price price = new Price(null, 21f, "USD");
        DaoSession.priceDao.insert(price);
        // The scan starts as Analyzing, so the queued job throws while it runs and is queued
        // again.
        LabelScan scan = new LabelScan(null, MatchStatus.Analyzing, null, null, 101L, null);
        DaoSession.labelScanDao.insert(scan);
        userVintage.setLocal_price(price);
        userVintage.setLabelScan(scan);
        userVintage.update();

        MainApplication.getJobManager().addJobInBackground(new AddPriceJob(userVintage));
        // The 300 ms pause lets the queued job run and throw while the scan is pending; the user
        // vintage must still have no server id.
        Thread.sleep(300);
        assertNull(stored(userVintage.getLocal_id()).getId());
        // Switching the scan to Matched lets the next run of the job send the price.
        scan.setMatch_status(MatchStatus.Matched);
        DaoSession.labelScanDao.update(scan);

        // The job that threw while the scan was pending runs again and sends the price.
        await(() -> stored(userVintage.getLocal_id()).getId() != null);
        // Reads the user vintage back from BackendStandIn over plain HTTP to check the server
        // holds the 21 price.
        String sent = new OkHttpClient().newCall(new Request.Builder().url("http://localhost:" + BackendStandIn.DEFAULT_PORT
                + "/api/user-vintages/" + stored(userVintage.getLocal_id()).getId()).build()).execute().body().string();
        assertTrue(sent, sent.contains("21"));
    }

    @Test
    public void locationCreatesTheUserVintageAndWaitsForThePhotoMatch() throws Throwable {
        Place place = new Place(null, null, "Harbor", null, "Wine bar", null, 40.0, -74.0, null);
        DaoSession.placeDao.insert(place);
        userVintage.setPlace(place);
        userVintage.update();

        new AddUpdateLocationJob(userVintage).runJob();

        UserVintage sent = stored(userVintage.getLocal_id());
        assertNotNull(sent.getId());
        assertEquals("Harbor", sent.getPlace().getName());

        // The created user vintage gets an Analyzing scan, so a second location job must refuse to
        // send.
        assertThrowsWhileMatching(new AddUpdateLocationJob(sent), sent);
    }

    private static void assertThrowsWhileMatching(NetworkJob job, UserVintage userVintage) {
        // The scan is tied to the user vintage's server id and vintage 101 and left Analyzing.
        LabelScan scan = new LabelScan(null, MatchStatus.Analyzing, null, userVintage.getId(), 101L, null);
        DaoSession.labelScanDao.insert(scan);
        userVintage.setLabelScan(scan);
        userVintage.update();
        try {
            job.runJob();
            fail("sent while the photo is matched");
        } catch (Throwable expected) {
            // Only the exact pending-match message passes; the AssertionError from fail carries a
            // different message, so it fails here.
            assertEquals("Photo matching is still pending...", expected.getMessage());
        }
    }

    @Test
    public void placeCountryNameIsSentAsItsCode() throws Throwable {
        // The country is set as the name France rather than a code.
        Address address = new Address();
        address.street = "1 Quai";
        address.country = "France";
        Place place = new Place(null, null, "Cave", address, "Wine shop", null, 48.8, 2.3, null);
        DaoSession.placeDao.insert(place);

        // Sent on the primary queue as a location place.
        new AddPlaceJob(place.getLocal_id(), NetworkJob.PRIMARY_QUEUE, AddPlaceBody.Type.location).runJob();

        // Clearing the identity scope makes load return the row the job wrote, not the inserted
        // instance.
        DaoSession.clearIdentityScope();
        Place sent = DaoSession.placeDao.load(place.getLocal_id());
        assertNotNull(sent.getId());
        // After the job the name France is stored as the code fr, and the category Wine shop as
        // wine_shop.
        assertEquals("fr", sent.getAddress().country);
        assertEquals("wine_shop", sent.getCategory());
    }

    @Test
    public void settingIsStoredByTheServer() throws Throwable {
        new UpdateUserSettingsJob("is_age_verified", "true").runJob();

        // User 1's record is read back from the server; the value must appear as a quoted JSON
        // string, not a boolean.
        String user = new OkHttpClient().newCall(new Request.Builder().url("http://localhost:" + BackendStandIn.DEFAULT_PORT + "/api/users/1").build())
                .execute().body().string();
        assertTrue(user, user.contains("\"is_age_verified\":\"true\""));
    }
}
