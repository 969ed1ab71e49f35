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
     * The same value is passed as a literal 40 to AbstractDaoMaster in the constructor and to
     * DatabaseOpenHelper in both OpenHelper constructors. All of them must change together, or the
     * helper and the master disagree on which schema is current.
     */
    public static final int SCHEMA_VERSION = 40;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database paramDb, boolean paramBoolean) {
        // This list, the drop list and the registrations in the constructor name the same DAOs. A
        // DAO added to only one of them gets a table that is never dropped, or a DAO with no
        // table.
        PriceAvailabilityDao.createTable(paramDb, paramBoolean);
        WineTypeDao.createTable(paramDb, paramBoolean);
        WineStyleRelatedDao.createTable(paramDb, paramBoolean);
        ItemCountDao.createTable(paramDb, paramBoolean);
        UserNotificationDao.createTable(paramDb, paramBoolean);
        FollowingReviewDao.createTable(paramDb, paramBoolean);
        UserCellarDao.createTable(paramDb, paramBoolean);
        ExpertReviewDao.createTable(paramDb, paramBoolean);
        GrapeToCountryDao.createTable(paramDb, paramBoolean);
        NotificationStatusDao.createTable(paramDb, paramBoolean);
        GrapeToWineStyleDao.createTable(paramDb, paramBoolean);
        WineStyleLevelDao.createTable(paramDb, paramBoolean);
        WineStyleFactsDao.createTable(paramDb, paramBoolean);
        DrinkingWindowDao.createTable(paramDb, paramBoolean);
        ExpertReviewerDao.createTable(paramDb, paramBoolean);
        WineDao.createTable(paramDb, paramBoolean);
        WineFactsDao.createTable(paramDb, paramBoolean);
        WineStyleDao.createTable(paramDb, paramBoolean);
        WineStatisticsDao.createTable(paramDb, paramBoolean);
        FoodToWineDao.createTable(paramDb, paramBoolean);
        CommunityReviewDao.createTable(paramDb, paramBoolean);
        BadgesDao.createTable(paramDb, paramBoolean);
        TopListDao.createTable(paramDb, paramBoolean);
        AwardDao.createTable(paramDb, paramBoolean);
        KeywordDao.createTable(paramDb, paramBoolean);
        VintageTopListRankingDao.createTable(paramDb, paramBoolean);
        QuickCompareDao.createTable(paramDb, paramBoolean);
        PriceDao.createTable(paramDb, paramBoolean);
        CountryDao.createTable(paramDb, paramBoolean);
        MerchantDao.createTable(paramDb, paramBoolean);
        VintageReviewDao.createTable(paramDb, paramBoolean);
        ActivityDao.createTable(paramDb, paramBoolean);
        WineExplorerSearchDao.createTable(paramDb, paramBoolean);
        UserRelationshipDao.createTable(paramDb, paramBoolean);
        UserVintageDao.createTable(paramDb, paramBoolean);
        VintageDao.createTable(paramDb, paramBoolean);
        VintageStatisticsDao.createTable(paramDb, paramBoolean);
        GrapeToWineDao.createTable(paramDb, paramBoolean);
        UserDao.createTable(paramDb, paramBoolean);
        PlanDao.createTable(paramDb, paramBoolean);
        HelpfulReviewDao.createTable(paramDb, paramBoolean);
        CellarHistoryDao.createTable(paramDb, paramBoolean);
        LatestReviewDao.createTable(paramDb, paramBoolean);
        GrapeDao.createTable(paramDb, paramBoolean);
        VolumeDao.createTable(paramDb, paramBoolean);
        GrapeToRegionDao.createTable(paramDb, paramBoolean);
        UserWineStyleDao.createTable(paramDb, paramBoolean);
        OtherFollowersDao.createTable(paramDb, paramBoolean);
        CorrectionCommentDao.createTable(paramDb, paramBoolean);
        ActivityStatisticsDao.createTable(paramDb, paramBoolean);
        FoodToWineStyleDao.createTable(paramDb, paramBoolean);
        WineryReviewDao.createTable(paramDb, paramBoolean);
        PlaceDao.createTable(paramDb, paramBoolean);
        RankingDao.createTable(paramDb, paramBoolean);
        MedianDao.createTable(paramDb, paramBoolean);
        EventDao.createTable(paramDb, paramBoolean);
        UserContextDao.createTable(paramDb, paramBoolean);
        MarketPriceDao.createTable(paramDb, paramBoolean);
        WineryDao.createTable(paramDb, paramBoolean);
        WineStyleLevelUpDao.createTable(paramDb, paramBoolean);
        DbCurrencyDao.createTable(paramDb, paramBoolean);
        FoodDao.createTable(paramDb, paramBoolean);
        WineImageDao.createTable(paramDb, paramBoolean);
        GrapeToCorrectionsDao.createTable(paramDb, paramBoolean);
        WineSearchHistoryDao.createTable(paramDb, paramBoolean);
        WineCriticReviewDao.createTable(paramDb, paramBoolean);
        LastActivityDao.createTable(paramDb, paramBoolean);
        ReviewDao.createTable(paramDb, paramBoolean);
        PremiumSubscriptionDao.createTable(paramDb, paramBoolean);
        LabelScanDao.createTable(paramDb, paramBoolean);
        LightWineryDao.createTable(paramDb, paramBoolean);
        VintageRankingDao.createTable(paramDb, paramBoolean);
        CorrectionsDao.createTable(paramDb, paramBoolean);
        NotificationParametersDao.createTable(paramDb, paramBoolean);
        RegionDao.createTable(paramDb, paramBoolean);
        CompetitionDao.createTable(paramDb, paramBoolean);
        NotificationDao.createTable(paramDb, paramBoolean);
        WineryStatisticsDao.createTable(paramDb, paramBoolean);
        UsersFbFriendsDao.createTable(paramDb, paramBoolean);
        WineCriticDao.createTable(paramDb, paramBoolean);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database paramDb, boolean paramBoolean) {
        PriceAvailabilityDao.dropTable(paramDb, paramBoolean);
        WineTypeDao.dropTable(paramDb, paramBoolean);
        WineStyleRelatedDao.dropTable(paramDb, paramBoolean);
        ItemCountDao.dropTable(paramDb, paramBoolean);
        UserNotificationDao.dropTable(paramDb, paramBoolean);
        FollowingReviewDao.dropTable(paramDb, paramBoolean);
        UserCellarDao.dropTable(paramDb, paramBoolean);
        ExpertReviewDao.dropTable(paramDb, paramBoolean);
        GrapeToCountryDao.dropTable(paramDb, paramBoolean);
        NotificationStatusDao.dropTable(paramDb, paramBoolean);
        GrapeToWineStyleDao.dropTable(paramDb, paramBoolean);
        WineStyleLevelDao.dropTable(paramDb, paramBoolean);
        WineStyleFactsDao.dropTable(paramDb, paramBoolean);
        DrinkingWindowDao.dropTable(paramDb, paramBoolean);
        ExpertReviewerDao.dropTable(paramDb, paramBoolean);
        WineDao.dropTable(paramDb, paramBoolean);
        WineFactsDao.dropTable(paramDb, paramBoolean);
        WineStyleDao.dropTable(paramDb, paramBoolean);
        WineStatisticsDao.dropTable(paramDb, paramBoolean);
        FoodToWineDao.dropTable(paramDb, paramBoolean);
        CommunityReviewDao.dropTable(paramDb, paramBoolean);
        BadgesDao.dropTable(paramDb, paramBoolean);
        TopListDao.dropTable(paramDb, paramBoolean);
        AwardDao.dropTable(paramDb, paramBoolean);
        KeywordDao.dropTable(paramDb, paramBoolean);
        VintageTopListRankingDao.dropTable(paramDb, paramBoolean);
        QuickCompareDao.dropTable(paramDb, paramBoolean);
        PriceDao.dropTable(paramDb, paramBoolean);
        CountryDao.dropTable(paramDb, paramBoolean);
        MerchantDao.dropTable(paramDb, paramBoolean);
        VintageReviewDao.dropTable(paramDb, paramBoolean);
        ActivityDao.dropTable(paramDb, paramBoolean);
        WineExplorerSearchDao.dropTable(paramDb, paramBoolean);
        UserRelationshipDao.dropTable(paramDb, paramBoolean);
        UserVintageDao.dropTable(paramDb, paramBoolean);
        VintageDao.dropTable(paramDb, paramBoolean);
        VintageStatisticsDao.dropTable(paramDb, paramBoolean);
        GrapeToWineDao.dropTable(paramDb, paramBoolean);
        UserDao.dropTable(paramDb, paramBoolean);
        PlanDao.dropTable(paramDb, paramBoolean);
        HelpfulReviewDao.dropTable(paramDb, paramBoolean);
        CellarHistoryDao.dropTable(paramDb, paramBoolean);
        LatestReviewDao.dropTable(paramDb, paramBoolean);
        GrapeDao.dropTable(paramDb, paramBoolean);
        VolumeDao.dropTable(paramDb, paramBoolean);
        GrapeToRegionDao.dropTable(paramDb, paramBoolean);
        UserWineStyleDao.dropTable(paramDb, paramBoolean);
        OtherFollowersDao.dropTable(paramDb, paramBoolean);
        CorrectionCommentDao.dropTable(paramDb, paramBoolean);
        ActivityStatisticsDao.dropTable(paramDb, paramBoolean);
        FoodToWineStyleDao.dropTable(paramDb, paramBoolean);
        WineryReviewDao.dropTable(paramDb, paramBoolean);
        PlaceDao.dropTable(paramDb, paramBoolean);
        RankingDao.dropTable(paramDb, paramBoolean);
        MedianDao.dropTable(paramDb, paramBoolean);
        EventDao.dropTable(paramDb, paramBoolean);
        UserContextDao.dropTable(paramDb, paramBoolean);
        MarketPriceDao.dropTable(paramDb, paramBoolean);
        WineryDao.dropTable(paramDb, paramBoolean);
        WineStyleLevelUpDao.dropTable(paramDb, paramBoolean);
        DbCurrencyDao.dropTable(paramDb, paramBoolean);
        FoodDao.dropTable(paramDb, paramBoolean);
        WineImageDao.dropTable(paramDb, paramBoolean);
        GrapeToCorrectionsDao.dropTable(paramDb, paramBoolean);
        WineSearchHistoryDao.dropTable(paramDb, paramBoolean);
        WineCriticReviewDao.dropTable(paramDb, paramBoolean);
        LastActivityDao.dropTable(paramDb, paramBoolean);
        ReviewDao.dropTable(paramDb, paramBoolean);
        PremiumSubscriptionDao.dropTable(paramDb, paramBoolean);
        LabelScanDao.dropTable(paramDb, paramBoolean);
        LightWineryDao.dropTable(paramDb, paramBoolean);
        VintageRankingDao.dropTable(paramDb, paramBoolean);
        CorrectionsDao.dropTable(paramDb, paramBoolean);
        NotificationParametersDao.dropTable(paramDb, paramBoolean);
        RegionDao.dropTable(paramDb, paramBoolean);
        CompetitionDao.dropTable(paramDb, paramBoolean);
        NotificationDao.dropTable(paramDb, paramBoolean);
        WineryStatisticsDao.dropTable(paramDb, paramBoolean);
        UsersFbFriendsDao.dropTable(paramDb, paramBoolean);
        WineCriticDao.dropTable(paramDb, paramBoolean);
    }
    
    /**
 * WARNING: Drops all table on Upgrade! Use only during development.
 * Convenience method using a {@link DevOpenHelper}.
*/
    public static DaoSession newDevSession(Context paramContext, String paramString) {
        // getWritableDb opens or creates the file. That runs onCreate on a fresh database and
        // DevOpenHelper.onUpgrade on a version change, so any older database loses all its rows
        // here.
        Database writableDb = new DevOpenHelper(paramContext, paramString).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(writableDb);
        return daoMaster.newSession();
    }
    
    /**
     * Wraps the platform database in greenDAO's StandardDatabase so both constructors share one
     * path.
     */
    public DaoMaster(SQLiteDatabase paramSQLiteDatabase) {
        this(new StandardDatabase(paramSQLiteDatabase));
    }
    
    /**
     * Each registerDaoClass adds a DaoConfig for that DAO to daoConfigMap, which every session
     * built below receives. A DAO left out here has no config in that map.
     */
    public DaoMaster(Database paramDb) {
        super(paramDb, 40);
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
    
    /**
     * Session scope means entities loaded through one session are cached by key in that session,
     * so reading the same row twice returns the same object.
     */
    @Override
	public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * The caller picks the caching; IdentityScopeType.None makes every read build a new object.
     */
    @Override
	public DaoSession newSession(IdentityScopeType paramIdentityScopeType) {
        return new DaoSession(db, paramIdentityScopeType, daoConfigMap);
    }
    
    /**
	 * Calls {@link #createAllTables} on onCreate. 
	 * Upgrades by dropping all tables.
 * */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context param1Context, String param1String) {
            super(param1Context, param1String);
        }
        
        public DevOpenHelper(Context param1Context, String param1String, SQLiteDatabase.CursorFactory param1CursorFactory) {
            super(param1Context, param1String, param1CursorFactory);
        }

		/**
		 * The old and new versions are not used to migrate anything. Every version change,
		 * whatever the numbers, drops every table and recreates it empty.
		 */
		@Override
		public void onUpgrade(Database paramDb, int paramInt1, int paramInt2) {
            StringBuilder debugBuilder = new StringBuilder();
    		debugBuilder.append("Upgrading schema from version ").append(paramInt1).append(" to ").append(paramInt2).append(" by dropping all tables");
            
            // True is required here: a table added in the new schema does not exist in the old
            // file, and a plain DROP TABLE on it would throw.
            DaoMaster.dropAllTables(paramDb, true);
            // After the drop no table remains, so onCreate's plain CREATE TABLE statements cannot
            // collide.
            onCreate(paramDb);
        }
    }

	/** Calls {@link #createAllTables} on onCreate. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context paramContext, String paramString) {
            // SQLiteOpenHelper compares this version with the one stored in the file. It runs
            // onCreate for a new file and onUpgrade when the stored version is lower.
            super(paramContext, paramString, 40);
        }

        public OpenHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory) {
            super(paramContext, paramString, paramCursorFactory, 40);
        }

		@Override
		public void onCreate(Database paramDb) {
			// False gives plain CREATE TABLE. onCreate only runs on a file with no schema, so an
			// existing table here raises an error instead of being passed over.
			DaoMaster.createAllTables(paramDb, false);
        }
    }
}
