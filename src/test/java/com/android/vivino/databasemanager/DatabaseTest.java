/*
 * Robolectric tests of the greenDAO database layer, reached through the static DaoSession, which
 * is opened on test.db before each test. They check that DaoMaster creates and then drops the
 * whole schema, and that converted columns such as a currency, several lists and a date survive a
 * write and a fresh read. They also check that a user vintage reaches its vintage and wine through
 * local ids, and that a transaction keeps its row only when committed. The round-trip and relation
 * tests clear the identity scope between insert and load, so each loaded object is built from the
 * stored row and not handed back from the cache.
 */
package com.android.vivino.databasemanager;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.DaoMaster;
import com.android.vivino.databasemanager.vivinomodels.DbCurrency;
import com.android.vivino.databasemanager.vivinomodels.DrinkingWindow;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void open() {
        // Every test reaches the database through DaoSession's static DAOs, so the session is
        // opened before each one.
        DaoSession.open(RuntimeEnvironment.getApplication(), "test.db");
    }

    /**
     * Counts table entries in sqlite_master, leaving out android_metadata and sqlite_sequence,
     * which Android and SQLite create for themselves.
     */
    private static long tables(Database db) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?)",
                new String[] {"table", "android_metadata", "sqlite_sequence"});
        // COUNT(*) always yields exactly one row, so moving to it needs no check.
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }

    /**
     * Returns the first column of the first row as a string, so the query must return at least one
     * row.
     */
    private static String column(String sql) {
        Cursor c = DaoSession.rawQuery(sql);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    // Schema

    @Test
    public void daoMasterCreatesAndDropsAllTables() {
        // SQLiteDatabase.create(null) opens a new in-memory database with no file, so every table
        // counted comes from DaoMaster.
        Database db = new StandardDatabase(SQLiteDatabase.create(null));
        // With false the statements omit IF NOT EXISTS, which works here because the database
        // starts empty.
        DaoMaster.createAllTables(db, false);
        // 80 is the number of tables the schema defines, and adding or removing an entity changes
        // it.
        assertEquals(80, tables(db));
        // With false the drops omit IF EXISTS, so each table must exist, and none remain
        // afterwards.
        DaoMaster.dropAllTables(db, false);
        assertEquals(0, tables(db));
    }

    // First-commit DAOs

    @Test
    public void dbCurrencyRoundTripsThroughCodeConverter() {
        // A null id lets SQLite assign the key.
        DaoSession.dbCurrencyDao.insert(new DbCurrency(null, Currency.getInstance("EUR")));
        // Clearing the identity scope makes loadAll build a new entity from the row, so the
        // converter's read side runs instead of the cached object being returned.
        DaoSession.clearIdentityScope();
        // The raw column holds the currency code as text, EUR.
        assertEquals("EUR", column("SELECT CODE FROM DB_CURRENCY"));
        assertEquals(Currency.getInstance("EUR"), DaoSession.dbCurrencyDao.loadAll().get(0).getCode());
    }

    @Test
    public void wineExplorerSearchRoundTripsThroughListConverters() {
        // Every list field is filled, and the food pairing list is left empty, so each list
        // converter is checked both with content and with nothing in it.
        WineExplorerSearch search = new WineExplorerSearch(null, new ArrayList<>(Arrays.asList(WineType.RED, WineType.WHITE)),
                Currency.getInstance("USD"), 10f, 20f, 4.5f, new ArrayList<>(Arrays.asList(1L, 2L)),
                new ArrayList<>(Arrays.asList(3L)), new ArrayList<>(Arrays.asList("fr", "it")),
                new ArrayList<>(Arrays.asList(2015, 2016)), new ArrayList<Long>(), new Date(1000));
        long id = DaoSession.wineExplorerSearchDao.insert(search);
        DaoSession.clearIdentityScope();

        WineExplorerSearch loaded = DaoSession.wineExplorerSearchDao.load(id);
        assertEquals(Arrays.asList(WineType.RED, WineType.WHITE), loaded.getWine_types());
        assertEquals(Currency.getInstance("USD"), loaded.getCurrency());
        assertEquals(Arrays.asList(1L, 2L), loaded.getWine_style_ids());
        assertEquals(Arrays.asList(3L), loaded.getGrape_ids());
        assertEquals(Arrays.asList("fr", "it"), loaded.getCountry_codes());
        assertEquals(Arrays.asList(2015, 2016), loaded.getWine_years());
        // The empty list comes back as an empty list, not as null.
        assertEquals(Arrays.asList(), loaded.getFood_pairing_ids());
        assertEquals(4.5f, loaded.getAverage_rating(), 0f);
        // The date survives to the millisecond, 1000 in and 1000 out.
        assertEquals(1000, loaded.getCreated_at().getTime());
    }

    @Test
    public void drinkingWindowRoundTrips() {
        // insert returns the generated row id, which is then used for the load.
        long id = DaoSession.drinkingWindowDao.insert(new DrinkingWindow(2020, 2030, null));
        DaoSession.clearIdentityScope();
        DrinkingWindow loaded = DaoSession.drinkingWindowDao.load(id);
        assertEquals(2020, loaded.getStart_year());
        assertEquals(2030, loaded.getEnd_year());
    }

    // Relations

    @Test
    public void userVintageResolvesItsVintageAndWine() {
        Wine wine = new Wine();
        wine.setName("Barolo");
        wine.setType_id(WineType.RED);
        Vintage vintage = new Vintage();
        vintage.setYear("2010");
        // The chain is built bottom up: the wine's generated id goes into the vintage, and the
        // vintage's generated id goes into the user vintage.
        vintage.setWine_id(DaoSession.wineDao.insert(wine));
        UserVintage userVintage = new UserVintage();
        userVintage.setVintage_id(DaoSession.vintageDao.insert(vintage));
        long localId = DaoSession.userVintageDao.insert(userVintage);
        DaoSession.clearIdentityScope();

        // getLocal_vintage follows the stored vintage id and getLocal_wine follows the vintage's
        // wine id, each loading from the freshly cleared session.
        Vintage loaded = DaoSession.userVintageDao.load(localId).getLocal_vintage();
        assertEquals("2010", loaded.getYear());
        assertEquals("Barolo", loaded.getLocal_wine().getName());
        assertEquals(WineType.RED, loaded.getLocal_wine().getType_id());
    }

    // Static access

    @Test
    public void transactionNotMarkedSuccessfulLeavesNothing() {
        DaoSession.beginTransaction();
        try {
            DaoSession.drinkingWindowDao.insert(new DrinkingWindow(2020, 2030, null));
        } finally {
            // Ending without commitTransaction rolls the insert back, so no row is left.
            DaoSession.endTransaction();
        }
        assertEquals(0, DaoSession.drinkingWindowDao.count());

        DaoSession.beginTransaction();
        try {
            DaoSession.drinkingWindowDao.insert(new DrinkingWindow(2020, 2030, null));
            // commitTransaction marks the transaction as successful, so endTransaction keeps the
            // row. The finally block still ends the transaction if the insert throws.
            DaoSession.commitTransaction();
        } finally {
            DaoSession.endTransaction();
        }
        assertEquals(1, DaoSession.drinkingWindowDao.count());
    }
}
