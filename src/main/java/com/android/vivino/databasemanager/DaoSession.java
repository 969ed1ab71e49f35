/*
 * Gives the rest of the app static access to one greenDAO session and its database handle. open()
 * must run first: it opens the named database for writing, builds the generated session on that
 * handle, then copies the DAO returned by each session getter into a public static field, so
 * callers can use wineDao directly without holding the session. The transaction methods and
 * rawQuery act on the stored handle and clearIdentityScope acts on the stored session, so they
 * throw NullPointerException before open(). Calling open() again replaces the handle, the session
 * and every DAO field, while references copied out earlier keep pointing at the previous session.
 */
package com.android.vivino.databasemanager;

import android.content.Context;
import android.database.Cursor;

import com.android.vivino.databasemanager.vivinomodels.*;

import org.greenrobot.greendao.database.Database;

/**
 * Static access to the one session the app opens. open() sets every field; until then they are
 * null.
 */
public class DaoSession {

    /**
     * Written with its full package name because this class is itself called DaoSession, and a
     * class's own simple name shadows the wildcard import of vivinomodels.
     */
    public static com.android.vivino.databasemanager.vivinomodels.DaoSession session;
    /**
     * The same handle the session is built on in open(), so a transaction begun through
     * beginTransaction() also covers writes made through the static DAOs on the same thread.
     */
    private static Database db;

    /**
     * Each DAO field below holds what the matching session getter returned during open(); the
     * session keeps its DAOs in final fields, so these stay identical to what the session hands
     * out until open() runs again.
     */
    public static PriceAvailabilityDao priceAvailabilityDao;
    public static WineTypeDao wineTypeDao;
    public static WineStyleRelatedDao wineStyleRelatedDao;
    public static ItemCountDao itemCountDao;
    public static UserNotificationDao userNotificationDao;
    public static FollowingReviewDao followingReviewDao;
    public static UserCellarDao userCellarDao;
    public static ExpertReviewDao expertReviewDao;
    public static GrapeToCountryDao grapeToCountryDao;
    public static NotificationStatusDao notificationStatusDao;
    public static GrapeToWineStyleDao grapeToWineStyleDao;
    public static WineStyleLevelDao wineStyleLevelDao;
    public static WineStyleFactsDao wineStyleFactsDao;
    public static DrinkingWindowDao drinkingWindowDao;
    public static ExpertReviewerDao expertReviewerDao;
    public static WineDao wineDao;
    public static WineFactsDao wineFactsDao;
    public static WineStyleDao wineStyleDao;
    public static WineStatisticsDao wineStatisticsDao;
    public static FoodToWineDao foodToWineDao;
    public static CommunityReviewDao communityReviewDao;
    public static BadgesDao badgesDao;
    public static TopListDao topListDao;
    public static AwardDao awardDao;
    public static KeywordDao keywordDao;
    public static VintageTopListRankingDao vintageTopListRankingDao;
    public static QuickCompareDao quickCompareDao;
    public static PriceDao priceDao;
    public static CountryDao countryDao;
    public static MerchantDao merchantDao;
    public static VintageReviewDao vintageReviewDao;
    public static ActivityDao activityDao;
    public static WineExplorerSearchDao wineExplorerSearchDao;
    public static UserRelationshipDao userRelationshipDao;
    public static UserVintageDao userVintageDao;
    public static VintageDao vintageDao;
    public static VintageStatisticsDao vintageStatisticsDao;
    public static GrapeToWineDao grapeToWineDao;
    public static UserDao userDao;
    public static PlanDao planDao;
    public static HelpfulReviewDao helpfulReviewDao;
    public static CellarHistoryDao cellarHistoryDao;
    public static LatestReviewDao latestReviewDao;
    public static GrapeDao grapeDao;
    public static VolumeDao volumeDao;
    public static GrapeToRegionDao grapeToRegionDao;
    public static UserWineStyleDao userWineStyleDao;
    public static OtherFollowersDao otherFollowersDao;
    public static CorrectionCommentDao correctionCommentDao;
    public static ActivityStatisticsDao activityStatisticsDao;
    public static FoodToWineStyleDao foodToWineStyleDao;
    public static WineryReviewDao wineryReviewDao;
    public static PlaceDao placeDao;
    public static RankingDao rankingDao;
    public static MedianDao medianDao;
    public static EventDao eventDao;
    public static UserContextDao userContextDao;
    public static MarketPriceDao marketPriceDao;
    public static WineryDao wineryDao;
    public static WineStyleLevelUpDao wineStyleLevelUpDao;
    public static DbCurrencyDao dbCurrencyDao;
    public static FoodDao foodDao;
    public static WineImageDao wineImageDao;
    public static GrapeToCorrectionsDao grapeToCorrectionsDao;
    public static WineSearchHistoryDao wineSearchHistoryDao;
    public static WineCriticReviewDao wineCriticReviewDao;
    public static LastActivityDao lastActivityDao;
    public static ReviewDao reviewDao;
    public static PremiumSubscriptionDao premiumSubscriptionDao;
    public static LabelScanDao labelScanDao;
    public static LightWineryDao lightWineryDao;
    public static VintageRankingDao vintageRankingDao;
    public static CorrectionsDao correctionsDao;
    public static NotificationParametersDao notificationParametersDao;
    public static RegionDao regionDao;
    public static CompetitionDao competitionDao;
    public static NotificationDao notificationDao;
    public static WineryStatisticsDao wineryStatisticsDao;
    public static UsersFbFriendsDao usersFbFriendsDao;
    public static WineCriticDao wineCriticDao;

    /** Opens (or creates) the named database file with DaoMaster's DevOpenHelper. */
    public static void open(Context context, String name) {
        // The handle has to exist before the session is built, because the session and all its
        // DAOs work on it; getWritableDb() opens the file called name, creating it if needed, for
        // reading and writing.
        db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        session = new DaoMaster(db).newSession();
        // The order of these copies does not matter, since each getter only returns a final field;
        // a DAO added to the session needs its own static field and copy line here, or it is
        // reachable only through session.
        priceAvailabilityDao = session.getPriceAvailabilityDao();
        wineTypeDao = session.getWineTypeDao();
        wineStyleRelatedDao = session.getWineStyleRelatedDao();
        itemCountDao = session.getItemCountDao();
        userNotificationDao = session.getUserNotificationDao();
        followingReviewDao = session.getFollowingReviewDao();
        userCellarDao = session.getUserCellarDao();
        expertReviewDao = session.getExpertReviewDao();
        grapeToCountryDao = session.getGrapeToCountryDao();
        notificationStatusDao = session.getNotificationStatusDao();
        grapeToWineStyleDao = session.getGrapeToWineStyleDao();
        wineStyleLevelDao = session.getWineStyleLevelDao();
        wineStyleFactsDao = session.getWineStyleFactsDao();
        drinkingWindowDao = session.getDrinkingWindowDao();
        expertReviewerDao = session.getExpertReviewerDao();
        wineDao = session.getWineDao();
        wineFactsDao = session.getWineFactsDao();
        wineStyleDao = session.getWineStyleDao();
        wineStatisticsDao = session.getWineStatisticsDao();
        foodToWineDao = session.getFoodToWineDao();
        communityReviewDao = session.getCommunityReviewDao();
        badgesDao = session.getBadgesDao();
        topListDao = session.getTopListDao();
        awardDao = session.getAwardDao();
        keywordDao = session.getKeywordDao();
        vintageTopListRankingDao = session.getVintageTopListRankingDao();
        quickCompareDao = session.getQuickCompareDao();
        priceDao = session.getPriceDao();
        countryDao = session.getCountryDao();
        merchantDao = session.getMerchantDao();
        vintageReviewDao = session.getVintageReviewDao();
        activityDao = session.getActivityDao();
        wineExplorerSearchDao = session.getWineExplorerSearchDao();
        userRelationshipDao = session.getUserRelationshipDao();
        userVintageDao = session.getUserVintageDao();
        vintageDao = session.getVintageDao();
        vintageStatisticsDao = session.getVintageStatisticsDao();
        grapeToWineDao = session.getGrapeToWineDao();
        userDao = session.getUserDao();
        planDao = session.getPlanDao();
        helpfulReviewDao = session.getHelpfulReviewDao();
        cellarHistoryDao = session.getCellarHistoryDao();
        latestReviewDao = session.getLatestReviewDao();
        grapeDao = session.getGrapeDao();
        volumeDao = session.getVolumeDao();
        grapeToRegionDao = session.getGrapeToRegionDao();
        userWineStyleDao = session.getUserWineStyleDao();
        otherFollowersDao = session.getOtherFollowersDao();
        correctionCommentDao = session.getCorrectionCommentDao();
        activityStatisticsDao = session.getActivityStatisticsDao();
        foodToWineStyleDao = session.getFoodToWineStyleDao();
        wineryReviewDao = session.getWineryReviewDao();
        placeDao = session.getPlaceDao();
        rankingDao = session.getRankingDao();
        medianDao = session.getMedianDao();
        eventDao = session.getEventDao();
        userContextDao = session.getUserContextDao();
        marketPriceDao = session.getMarketPriceDao();
        wineryDao = session.getWineryDao();
        wineStyleLevelUpDao = session.getWineStyleLevelUpDao();
        dbCurrencyDao = session.getDbCurrencyDao();
        foodDao = session.getFoodDao();
        wineImageDao = session.getWineImageDao();
        grapeToCorrectionsDao = session.getGrapeToCorrectionsDao();
        wineSearchHistoryDao = session.getWineSearchHistoryDao();
        wineCriticReviewDao = session.getWineCriticReviewDao();
        lastActivityDao = session.getLastActivityDao();
        reviewDao = session.getReviewDao();
        premiumSubscriptionDao = session.getPremiumSubscriptionDao();
        labelScanDao = session.getLabelScanDao();
        lightWineryDao = session.getLightWineryDao();
        vintageRankingDao = session.getVintageRankingDao();
        correctionsDao = session.getCorrectionsDao();
        notificationParametersDao = session.getNotificationParametersDao();
        regionDao = session.getRegionDao();
        competitionDao = session.getCompetitionDao();
        notificationDao = session.getNotificationDao();
        wineryStatisticsDao = session.getWineryStatisticsDao();
        usersFbFriendsDao = session.getUsersFbFriendsDao();
        wineCriticDao = session.getWineCriticDao();
    }

    /**
     * Starts a transaction for the calling thread. The expected sequence is begin, do the writes,
     * mark with setTransactionSuccessful() or commitTransaction(), then endTransaction(), with the
     * end usually placed in a finally block.
     */
    public static void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Only marks the transaction; nothing is written until endTransaction(). Android throws
     * IllegalStateException if no transaction is open on this thread or it is already marked, so
     * mark each transaction once.
     */
    public static void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    /**
     * Ends the innermost transaction: its changes are kept if it was marked and rolled back
     * otherwise. With nested begins, any level ended without the mark makes the whole outer
     * transaction roll back.
     */
    public static void endTransaction() {
        db.endTransaction();
    }

    /** Marks the open transaction successful; endTransaction() then keeps its changes. */
    public static void commitTransaction() {
        // Makes the same single call as setTransactionSuccessful(), so the once-per-transaction
        // rule covers both methods together: calling both in one transaction marks it twice.
        db.setTransactionSuccessful();
    }

    public static Cursor rawQuery(String sql) {
        // No bind arguments are passed, so every value has to be written into the sql text itself.
        // The caller owns the returned Cursor and must close it; rows read this way bypass the
        // DAOs and their caches.
        return db.rawQuery(sql, null);
    }

    public static void clearIdentityScope() {
        // Empties the cache of already loaded objects for each entity without touching any rows;
        // loading a row again afterwards yields a new object, and objects callers already hold are
        // not updated.
        session.clear();
    }
}
