/*
 * Defines the greenDAO schema at version 40 by listing every DAO in three parallel places: table
 * creation, table dropping and registration in the constructor. The two OpenHelper classes connect
 * that list to Android's open-or-upgrade cycle. OpenHelper.onCreate builds all tables on a new
 * file, and DevOpenHelper.onUpgrade drops and rebuilds them when the stored version is older. A
 * DaoMaster wraps one open database, and each newSession call hands that database plus the per-DAO
 * configs to a fresh DaoSession. The create, drop and register lists name the same DAOs in the
 * same order, so a new entity needs an entry in all three.
 */
package com.android.vivino.databasemanager.vivinomodels;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 40): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to AbstractDaoMaster in the constructor and to DatabaseOpenHelper in both OpenHelper
     * constructors, so the helper and the master agree on which schema is current.
     */
    public static final int SCHEMA_VERSION = 40;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database openDb, boolean ifNotExists) {
        // Each DAO's static createTable receives the same flag. With ifNotExists false, as
        // onCreate passes, the CREATE TABLE statement has no IF NOT EXISTS clause, so a table that
        // already exists makes execSQL fail and stops the remaining creations.
        PriceAvailabilityDao.createTable(openDb, ifNotExists);
        WineTypeDao.createTable(openDb, ifNotExists);
        WineStyleRelatedDao.createTable(openDb, ifNotExists);
        ItemCountDao.createTable(openDb, ifNotExists);
        UserNotificationDao.createTable(openDb, ifNotExists);
        FollowingReviewDao.createTable(openDb, ifNotExists);
        UserCellarDao.createTable(openDb, ifNotExists);
        ExpertReviewDao.createTable(openDb, ifNotExists);
        GrapeToCountryDao.createTable(openDb, ifNotExists);
        NotificationStatusDao.createTable(openDb, ifNotExists);
        GrapeToWineStyleDao.createTable(openDb, ifNotExists);
        WineStyleLevelDao.createTable(openDb, ifNotExists);
        WineStyleFactsDao.createTable(openDb, ifNotExists);
        DrinkingWindowDao.createTable(openDb, ifNotExists);
        ExpertReviewerDao.createTable(openDb, ifNotExists);
        WineDao.createTable(openDb, ifNotExists);
        WineFactsDao.createTable(openDb, ifNotExists);
        WineStyleDao.createTable(openDb, ifNotExists);
        WineStatisticsDao.createTable(openDb, ifNotExists);
        FoodToWineDao.createTable(openDb, ifNotExists);
        CommunityReviewDao.createTable(openDb, ifNotExists);
        BadgesDao.createTable(openDb, ifNotExists);
        TopListDao.createTable(openDb, ifNotExists);
        AwardDao.createTable(openDb, ifNotExists);
        KeywordDao.createTable(openDb, ifNotExists);
        VintageTopListRankingDao.createTable(openDb, ifNotExists);
        QuickCompareDao.createTable(openDb, ifNotExists);
        PriceDao.createTable(openDb, ifNotExists);
        CountryDao.createTable(openDb, ifNotExists);
        MerchantDao.createTable(openDb, ifNotExists);
        VintageReviewDao.createTable(openDb, ifNotExists);
        ActivityDao.createTable(openDb, ifNotExists);
        WineExplorerSearchDao.createTable(openDb, ifNotExists);
        UserRelationshipDao.createTable(openDb, ifNotExists);
        UserVintageDao.createTable(openDb, ifNotExists);
        VintageDao.createTable(openDb, ifNotExists);
        VintageStatisticsDao.createTable(openDb, ifNotExists);
        GrapeToWineDao.createTable(openDb, ifNotExists);
        UserDao.createTable(openDb, ifNotExists);
        PlanDao.createTable(openDb, ifNotExists);
        HelpfulReviewDao.createTable(openDb, ifNotExists);
        CellarHistoryDao.createTable(openDb, ifNotExists);
        LatestReviewDao.createTable(openDb, ifNotExists);
        GrapeDao.createTable(openDb, ifNotExists);
        VolumeDao.createTable(openDb, ifNotExists);
        GrapeToRegionDao.createTable(openDb, ifNotExists);
        UserWineStyleDao.createTable(openDb, ifNotExists);
        OtherFollowersDao.createTable(openDb, ifNotExists);
        CorrectionCommentDao.createTable(openDb, ifNotExists);
        ActivityStatisticsDao.createTable(openDb, ifNotExists);
        FoodToWineStyleDao.createTable(openDb, ifNotExists);
        WineryReviewDao.createTable(openDb, ifNotExists);
        PlaceDao.createTable(openDb, ifNotExists);
        RankingDao.createTable(openDb, ifNotExists);
        MedianDao.createTable(openDb, ifNotExists);
        EventDao.createTable(openDb, ifNotExists);
        UserContextDao.createTable(openDb, ifNotExists);
        MarketPriceDao.createTable(openDb, ifNotExists);
        WineryDao.createTable(openDb, ifNotExists);
        WineStyleLevelUpDao.createTable(openDb, ifNotExists);
        DbCurrencyDao.createTable(openDb, ifNotExists);
        FoodDao.createTable(openDb, ifNotExists);
        WineImageDao.createTable(openDb, ifNotExists);
        GrapeToCorrectionsDao.createTable(openDb, ifNotExists);
        WineSearchHistoryDao.createTable(openDb, ifNotExists);
        WineCriticReviewDao.createTable(openDb, ifNotExists);
        LastActivityDao.createTable(openDb, ifNotExists);
        ReviewDao.createTable(openDb, ifNotExists);
        PremiumSubscriptionDao.createTable(openDb, ifNotExists);
        LabelScanDao.createTable(openDb, ifNotExists);
        LightWineryDao.createTable(openDb, ifNotExists);
        VintageRankingDao.createTable(openDb, ifNotExists);
        CorrectionsDao.createTable(openDb, ifNotExists);
        NotificationParametersDao.createTable(openDb, ifNotExists);
        RegionDao.createTable(openDb, ifNotExists);
        CompetitionDao.createTable(openDb, ifNotExists);
        NotificationDao.createTable(openDb, ifNotExists);
        WineryStatisticsDao.createTable(openDb, ifNotExists);
        UsersFbFriendsDao.createTable(openDb, ifNotExists);
        WineCriticDao.createTable(openDb, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database openDb, boolean ifExists) {
        // With ifExists true, as DevOpenHelper passes, a table absent from the old file is skipped
        // instead of aborting the loop. This lets an upgrade run even when the old schema lacked
        // some of these tables.
        PriceAvailabilityDao.dropTable(openDb, ifExists);
        WineTypeDao.dropTable(openDb, ifExists);
        WineStyleRelatedDao.dropTable(openDb, ifExists);
        ItemCountDao.dropTable(openDb, ifExists);
        UserNotificationDao.dropTable(openDb, ifExists);
        FollowingReviewDao.dropTable(openDb, ifExists);
        UserCellarDao.dropTable(openDb, ifExists);
        ExpertReviewDao.dropTable(openDb, ifExists);
        GrapeToCountryDao.dropTable(openDb, ifExists);
        NotificationStatusDao.dropTable(openDb, ifExists);
        GrapeToWineStyleDao.dropTable(openDb, ifExists);
        WineStyleLevelDao.dropTable(openDb, ifExists);
        WineStyleFactsDao.dropTable(openDb, ifExists);
        DrinkingWindowDao.dropTable(openDb, ifExists);
        ExpertReviewerDao.dropTable(openDb, ifExists);
        WineDao.dropTable(openDb, ifExists);
        WineFactsDao.dropTable(openDb, ifExists);
        WineStyleDao.dropTable(openDb, ifExists);
        WineStatisticsDao.dropTable(openDb, ifExists);
        FoodToWineDao.dropTable(openDb, ifExists);
        CommunityReviewDao.dropTable(openDb, ifExists);
        BadgesDao.dropTable(openDb, ifExists);
        TopListDao.dropTable(openDb, ifExists);
        AwardDao.dropTable(openDb, ifExists);
        KeywordDao.dropTable(openDb, ifExists);
        VintageTopListRankingDao.dropTable(openDb, ifExists);
        QuickCompareDao.dropTable(openDb, ifExists);
        PriceDao.dropTable(openDb, ifExists);
        CountryDao.dropTable(openDb, ifExists);
        MerchantDao.dropTable(openDb, ifExists);
        VintageReviewDao.dropTable(openDb, ifExists);
        ActivityDao.dropTable(openDb, ifExists);
        WineExplorerSearchDao.dropTable(openDb, ifExists);
        UserRelationshipDao.dropTable(openDb, ifExists);
        UserVintageDao.dropTable(openDb, ifExists);
        VintageDao.dropTable(openDb, ifExists);
        VintageStatisticsDao.dropTable(openDb, ifExists);
        GrapeToWineDao.dropTable(openDb, ifExists);
        UserDao.dropTable(openDb, ifExists);
        PlanDao.dropTable(openDb, ifExists);
        HelpfulReviewDao.dropTable(openDb, ifExists);
        CellarHistoryDao.dropTable(openDb, ifExists);
        LatestReviewDao.dropTable(openDb, ifExists);
        GrapeDao.dropTable(openDb, ifExists);
        VolumeDao.dropTable(openDb, ifExists);
        GrapeToRegionDao.dropTable(openDb, ifExists);
        UserWineStyleDao.dropTable(openDb, ifExists);
        OtherFollowersDao.dropTable(openDb, ifExists);
        CorrectionCommentDao.dropTable(openDb, ifExists);
        ActivityStatisticsDao.dropTable(openDb, ifExists);
        FoodToWineStyleDao.dropTable(openDb, ifExists);
        WineryReviewDao.dropTable(openDb, ifExists);
        PlaceDao.dropTable(openDb, ifExists);
        RankingDao.dropTable(openDb, ifExists);
        MedianDao.dropTable(openDb, ifExists);
        EventDao.dropTable(openDb, ifExists);
        UserContextDao.dropTable(openDb, ifExists);
        MarketPriceDao.dropTable(openDb, ifExists);
        WineryDao.dropTable(openDb, ifExists);
        WineStyleLevelUpDao.dropTable(openDb, ifExists);
        DbCurrencyDao.dropTable(openDb, ifExists);
        FoodDao.dropTable(openDb, ifExists);
        WineImageDao.dropTable(openDb, ifExists);
        GrapeToCorrectionsDao.dropTable(openDb, ifExists);
        WineSearchHistoryDao.dropTable(openDb, ifExists);
        WineCriticReviewDao.dropTable(openDb, ifExists);
        LastActivityDao.dropTable(openDb, ifExists);
        ReviewDao.dropTable(openDb, ifExists);
        PremiumSubscriptionDao.dropTable(openDb, ifExists);
        LabelScanDao.dropTable(openDb, ifExists);
        LightWineryDao.dropTable(openDb, ifExists);
        VintageRankingDao.dropTable(openDb, ifExists);
        CorrectionsDao.dropTable(openDb, ifExists);
        NotificationParametersDao.dropTable(openDb, ifExists);
        RegionDao.dropTable(openDb, ifExists);
        CompetitionDao.dropTable(openDb, ifExists);
        NotificationDao.dropTable(openDb, ifExists);
        WineryStatisticsDao.dropTable(openDb, ifExists);
        UsersFbFriendsDao.dropTable(openDb, ifExists);
        WineCriticDao.dropTable(openDb, ifExists);
    }
    
    /**
 * WARNING: Drops all table on Upgrade! Use only during development.
 * Convenience method using a {@link DevOpenHelper}.
*/
    public static DaoSession newDevSession(Context context, String dbName) {
        // Calling getWritableDb opens or creates the file and, through SQLiteOpenHelper, runs
        // onCreate or onUpgrade before returning. Each call builds a new helper and a new master,
        // so repeated calls do not share a DaoMaster.
        Database writableDb = new DevOpenHelper(context, dbName).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(writableDb);
        // Uses the no-argument newSession, so the returned session has IdentityScopeType.Session
        // caching.
        return daoMaster.newSession();
    }
    
    /**
     * Wraps the raw Android handle in greenDAO's StandardDatabase, so both constructors register
     * DAOs through the same path.
     */
    public DaoMaster(SQLiteDatabase sqliteDatabase) {
        this(new StandardDatabase(sqliteDatabase));
    }
    
    public DaoMaster(Database openDb) {
        // The superclass stores the database as db and keeps the schema version. Each
        // registerDaoClass call builds a DaoConfig for that DAO class and puts it in daoConfigMap.
        // The newSession methods pass that map on, so a DAO left out of this list gets no config
        // in any session.
        super(openDb, SCHEMA_VERSION);
        registerDaoClass(PriceAvailabilityDao.class);
        registerDaoClass(WineTypeDao.class);
        registerDaoClass(WineStyleRelatedDao.class);
        registerDaoClass(ItemCountDao.class);
        registerDaoClass(UserNotificationDao.class);
        registerDaoClass(FollowingReviewDao.class);
        registerDaoClass(UserCellarDao.class);
        registerDaoClass(ExpertReviewDao.class);
        registerDaoClass(GrapeToCountryDao.class);
        registerDaoClass(NotificationStatusDao.class);
        registerDaoClass(GrapeToWineStyleDao.class);
        registerDaoClass(WineStyleLevelDao.class);
        registerDaoClass(WineStyleFactsDao.class);
        registerDaoClass(DrinkingWindowDao.class);
        registerDaoClass(ExpertReviewerDao.class);
        registerDaoClass(WineDao.class);
        registerDaoClass(WineFactsDao.class);
        registerDaoClass(WineStyleDao.class);
        registerDaoClass(WineStatisticsDao.class);
        registerDaoClass(FoodToWineDao.class);
        registerDaoClass(CommunityReviewDao.class);
        registerDaoClass(BadgesDao.class);
        registerDaoClass(TopListDao.class);
        registerDaoClass(AwardDao.class);
        registerDaoClass(KeywordDao.class);
        registerDaoClass(VintageTopListRankingDao.class);
        registerDaoClass(QuickCompareDao.class);
        registerDaoClass(PriceDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(MerchantDao.class);
        registerDaoClass(VintageReviewDao.class);
        registerDaoClass(ActivityDao.class);
        registerDaoClass(WineExplorerSearchDao.class);
        registerDaoClass(UserRelationshipDao.class);
        registerDaoClass(UserVintageDao.class);
        registerDaoClass(VintageDao.class);
        registerDaoClass(VintageStatisticsDao.class);
        registerDaoClass(GrapeToWineDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(PlanDao.class);
        registerDaoClass(HelpfulReviewDao.class);
        registerDaoClass(CellarHistoryDao.class);
        registerDaoClass(LatestReviewDao.class);
        registerDaoClass(GrapeDao.class);
        registerDaoClass(VolumeDao.class);
        registerDaoClass(GrapeToRegionDao.class);
        registerDaoClass(UserWineStyleDao.class);
        registerDaoClass(OtherFollowersDao.class);
        registerDaoClass(CorrectionCommentDao.class);
        registerDaoClass(ActivityStatisticsDao.class);
        registerDaoClass(FoodToWineStyleDao.class);
        registerDaoClass(WineryReviewDao.class);
        registerDaoClass(PlaceDao.class);
        registerDaoClass(RankingDao.class);
        registerDaoClass(MedianDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(UserContextDao.class);
        registerDaoClass(MarketPriceDao.class);
        registerDaoClass(WineryDao.class);
        registerDaoClass(WineStyleLevelUpDao.class);
        registerDaoClass(DbCurrencyDao.class);
        registerDaoClass(FoodDao.class);
        registerDaoClass(WineImageDao.class);
        registerDaoClass(GrapeToCorrectionsDao.class);
        registerDaoClass(WineSearchHistoryDao.class);
        registerDaoClass(WineCriticReviewDao.class);
        registerDaoClass(LastActivityDao.class);
        registerDaoClass(ReviewDao.class);
        registerDaoClass(PremiumSubscriptionDao.class);
        registerDaoClass(LabelScanDao.class);
        registerDaoClass(LightWineryDao.class);
        registerDaoClass(VintageRankingDao.class);
        registerDaoClass(CorrectionsDao.class);
        registerDaoClass(NotificationParametersDao.class);
        registerDaoClass(RegionDao.class);
        registerDaoClass(CompetitionDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(WineryStatisticsDao.class);
        registerDaoClass(UsersFbFriendsDao.class);
        registerDaoClass(WineCriticDao.class);
    }
    
    @Override
	public DaoSession newSession() {
        // Session scope makes the new DaoSession cache loaded entities by key, so two loads of the
        // same row within one session return the same object. Each call creates a separate session
        // with its own cache over the shared db.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
	public DaoSession newSession(IdentityScopeType identityScopeType) {
        // Lets the caller choose the caching mode, for example IdentityScopeType.None to get a new
        // entity object on every load.
        return new DaoSession(db, identityScopeType, daoConfigMap);
    }
    
    /**
	 * Calls {@link #createAllTables} on onCreate. 
	 * Upgrades by dropping all tables.
 * */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Passes straight through to OpenHelper, which fixes the version at SCHEMA_VERSION.
         */
        public DevOpenHelper(Context context, String dbName) {
            super(context, dbName);
        }
        
        public DevOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory) {
            super(context, dbName, factory);
        }

		@Override
		public void onUpgrade(Database openDb, int oldVersion, int newVersion) {
            // oldVersion and newVersion are ignored, so any upgrade, such as from 39 to 40, wipes
            // all data rather than migrating it. Dropping with ifExists true comes first, so the
            // onCreate that follows can create tables with ifNotExists false without hitting
            // existing ones.
            DaoMaster.dropAllTables(openDb, true);
            // Reuses OpenHelper.onCreate, so the rebuilt schema is exactly the one a fresh install
            // gets.
            onCreate(openDb);
        }
    }

	/** Calls {@link #createAllTables} on onCreate. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String dbName) {
            // SCHEMA_VERSION becomes the target version the helper compares with the version
            // stored in the database file. That comparison decides whether onCreate or onUpgrade
            // runs.
            super(context, dbName, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory) {
            // Same as the two-argument form, but the caller supplies the CursorFactory the
            // underlying SQLiteOpenHelper uses when building cursors.
            super(context, dbName, factory, SCHEMA_VERSION);
        }

		@Override
		public void onCreate(Database openDb) {
			// Runs only for a database with no stored version, so no table should exist yet. That
			// is why ifNotExists is false.
			DaoMaster.createAllTables(openDb, false);
        }
    }
}
