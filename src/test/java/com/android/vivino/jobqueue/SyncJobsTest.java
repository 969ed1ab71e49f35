/*
 * Checks what the queued sync jobs leave in the database and in the preferences. The signed-in
 * user, locale and synced styles are already present when a test body starts. Each table gets its
 * own row count from the server data. LoadServerDataJob refetches a table only once expireCache
 * has made it due, and style levels loaded by LoadUserStylesJob are not due again. Styles asked
 * for user 0 are stored and posted under user 1. Jobs are run directly with runJob, tables are
 * read through DaoSession's static DAOs, and posted events through events().
 */
package com.android.vivino.jobqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.vivino.MainApplication;
import com.android.vivino.jsonModels.Membership;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.jobqueue.events.LoadServerDataJob;
import com.android.vivino.jobqueue.events.WineStyleListEvent;
import com.android.vivino.retrofit.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import signin.SignInStandIn;

/**
 * The jobs the app start queues fill the tables the screens read from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest extends JobTestBase {

    @Test
    public void startSignsInTheStandInUserAndKeepsOneAlreadySignedIn() {
        SharedPreferences preferences = ApiClient.getInstance().getPreferences();
        // Before the body runs, ApiClient's user id, the current user and the stored country and
        // state already agree: user 1 in us/CA with a free membership.
        assertEquals(1, ApiClient.getInstance().getUserId());
        assertEquals(Long.valueOf(1), MainApplication.getCurrentUser().getId());
        assertEquals("us", preferences.getString("pref_key_country", null));
        assertEquals("CA", preferences.getString("pref_key_state", null));
        assertEquals(Membership.FREE, MainApplication.getMembership());
        // The start's sync ran for that user.
        assertTrue(DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(1L)).count() > 0);

        // Writing user 7 and country fr straight into the preferences makes an already signed-in
        // user; signInIfSignedOut must leave both as written, which the next two assertions check.
        preferences.edit().putLong("user_id", 7).putString("pref_key_country", "fr").commit();
        SignInStandIn.signInIfSignedOut();
        assertEquals(7, ApiClient.getInstance().getUserId());
        assertEquals("fr", preferences.getString("pref_key_country", null));
    }

    @Test
    public void appStartFillsTheTables() {
        // Exact counts fix what the server data yields for these tables: 4 countries, 2 currencies
        // and 6 wine styles; for the tables after them only non-emptiness is checked.
        assertEquals(4, DaoSession.countryDao.count());
        assertEquals(2, DaoSession.dbCurrencyDao.count());
        assertEquals(6, DaoSession.wineStyleDao.count());
        assertTrue(DaoSession.wineStyleLevelDao.count() > 0 && DaoSession.grapeDao.count() > 0 && DaoSession.foodDao.count() > 0
                && DaoSession.wineTypeDao.count() > 0 && DaoSession.volumeDao.count() > 0 && DaoSession.grapeToWineStyleDao.count() > 0);
        // The server's keywords follow the empty seed keyword.
        assertTrue(DaoSession.keywordDao.count() > 1);
        assertEquals(2, DaoSession.wineCriticDao.count());
        // The filter keeps the check to rated styles, of which exactly 2 are stored.
        assertEquals(2, DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.Ratings_count.gt(0)).count());
    }

    @Test
    public void aTableIsReloadedOnlyWhenDue() throws Throwable {
        // Deleting one volume leaves the table one row short, so the count afterwards tells
        // whether a run fetched volumes again.
        DaoSession.volumeDao.delete(DaoSession.volumeDao.loadAll().get(0));
        long volumes = DaoSession.volumeDao.count();

        // Without expiring the cache the volume table is not due, so the missing row stays missing
        // and the count is unchanged.
        new LoadServerDataJob().runJob();
        assertEquals(volumes, DaoSession.volumeDao.count());

        // After expireCache the next run refetches volumes and restores the deleted row, so the
        // count goes from volumes to volumes + 1.
        LoadServerDataJob.expireCache();
        new LoadServerDataJob().runJob();
        assertEquals(volumes + 1, DaoSession.volumeDao.count());
    }

    @Test
    public void styleLevelsLoadedWithTheUserStylesAreNotDueForTheServerData() throws Throwable {
        // The cache is expired first, so the only thing that can keep the levels from reloading is
        // the load done by LoadUserStylesJob.
        LoadServerDataJob.expireCache();
        new LoadUserStylesJob(0).runJob();
        // A level is deleted after the user styles load; if LoadServerDataJob refetched levels,
        // the count would rise again.
        DaoSession.wineStyleLevelDao.delete(DaoSession.wineStyleLevelDao.loadAll().get(0));
        long levels = DaoSession.wineStyleLevelDao.count();

        new LoadServerDataJob().runJob();

        assertEquals(levels, DaoSession.wineStyleLevelDao.count());
    }

    @Test
    public void userStylesForUserZeroAreKeptUnderTheSignedInUser() throws Throwable {
        // User id 0 is passed, yet the rated styles are stored under user 1 and the event reports
        // user 1.
        new LoadUserStylesJob(0).runJob();

        assertEquals(2, DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(1L),
                UserWineStyleDao.Properties.Ratings_count.gt(0)).count());
        WineStyleListEvent event = events(WineStyleListEvent.class).get(0);
        assertEquals(1, event.userId);
        assertEquals(2, event.userWineStyles.size());
    }
}
