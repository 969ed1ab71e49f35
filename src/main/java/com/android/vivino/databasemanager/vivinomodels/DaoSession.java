/*
 * Builds and holds a greenDAO session for one database: the constructor takes the handle, one
 * identity scope type and a map of config templates keyed by DAO class. For each entity it clones
 * the template, sets up the clone's object cache with that type, constructs the entity's DAO on
 * the clone and registers the DAO under the entity class with the AbstractDaoSession superclass.
 * The config each DAO was given stays in a field, and clear() later works on those same config
 * objects. The databasemanager DaoSession gets its instance from DaoMaster.newSession() and copies
 * out the result of every getter.
 */
package com.android.vivino.databasemanager.vivinomodels;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session over 80 entities. Each has a config (first block of fields) and a DAO built from that
 * config (second block). All are final and set only in the constructor, so the set of DAOs is
 * fixed for the lifetime of the session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Holds the object returned by clone() on the map entry for PriceAvailabilityDao; the same holds
     * for every config field below with its own DAO class.
     */
    private final DaoConfig priceAvailabilityDaoConfig;
    /**
     * Every field in both blocks is a blank final, so Java refuses to compile the class unless the
     * constructor assigns each one exactly once; a field added without its lookup or construction
     * fails at build time, not at run time.
     */
    private final DaoConfig wineTypeDaoConfig;
    private final DaoConfig wineStyleRelatedDaoConfig;
    private final DaoConfig itemCountDaoConfig;
    private final DaoConfig userNotificationDaoConfig;
    private final DaoConfig followingReviewDaoConfig;
    private final DaoConfig userCellarDaoConfig;
    private final DaoConfig expertReviewDaoConfig;
    private final DaoConfig grapeToCountryDaoConfig;
    private final DaoConfig notificationStatusDaoConfig;
    private final DaoConfig grapeToWineStyleDaoConfig;
    private final DaoConfig wineStyleLevelDaoConfig;
    private final DaoConfig wineStyleFactsDaoConfig;
    private final DaoConfig drinkingWindowDaoConfig;
    private final DaoConfig expertReviewerDaoConfig;
    private final DaoConfig wineDaoConfig;
    private final DaoConfig wineFactsDaoConfig;
    private final DaoConfig wineStyleDaoConfig;
    private final DaoConfig wineStatisticsDaoConfig;
    private final DaoConfig foodToWineDaoConfig;
    private final DaoConfig communityReviewDaoConfig;
    private final DaoConfig badgesDaoConfig;
    private final DaoConfig topListDaoConfig;
    private final DaoConfig awardDaoConfig;
    private final DaoConfig keywordDaoConfig;
    private final DaoConfig vintageTopListRankingDaoConfig;
    private final DaoConfig quickCompareDaoConfig;
    private final DaoConfig priceDaoConfig;
    private final DaoConfig countryDaoConfig;
    private final DaoConfig merchantDaoConfig;
    private final DaoConfig vintageReviewDaoConfig;
    private final DaoConfig activityDaoConfig;
    private final DaoConfig wineExplorerSearchDaoConfig;
    private final DaoConfig userRelationshipDaoConfig;
    private final DaoConfig userVintageDaoConfig;
    private final DaoConfig vintageDaoConfig;
    private final DaoConfig vintageStatisticsDaoConfig;
    private final DaoConfig grapeToWineDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig planDaoConfig;
    private final DaoConfig helpfulReviewDaoConfig;
    private final DaoConfig cellarHistoryDaoConfig;
    private final DaoConfig latestReviewDaoConfig;
    private final DaoConfig grapeDaoConfig;
    private final DaoConfig volumeDaoConfig;
    private final DaoConfig grapeToRegionDaoConfig;
    private final DaoConfig userWineStyleDaoConfig;
    private final DaoConfig otherFollowersDaoConfig;
    private final DaoConfig correctionCommentDaoConfig;
    private final DaoConfig activityStatisticsDaoConfig;
    private final DaoConfig foodToWineStyleDaoConfig;
    private final DaoConfig wineryReviewDaoConfig;
    private final DaoConfig placeDaoConfig;
    private final DaoConfig rankingDaoConfig;
    private final DaoConfig medianDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig userContextDaoConfig;
    private final DaoConfig marketPriceDaoConfig;
    private final DaoConfig wineryDaoConfig;
    private final DaoConfig wineStyleLevelUpDaoConfig;
    private final DaoConfig dbCurrencyDaoConfig;
    private final DaoConfig foodDaoConfig;
    private final DaoConfig wineImageDaoConfig;
    private final DaoConfig grapeToCorrectionsDaoConfig;
    private final DaoConfig wineSearchHistoryDaoConfig;
    private final DaoConfig wineCriticReviewDaoConfig;
    private final DaoConfig lastActivityDaoConfig;
    private final DaoConfig reviewDaoConfig;
    private final DaoConfig premiumSubscriptionDaoConfig;
    private final DaoConfig labelScanDaoConfig;
    private final DaoConfig lightWineryDaoConfig;
    private final DaoConfig vintageRankingDaoConfig;
    private final DaoConfig correctionsDaoConfig;
    private final DaoConfig notificationParametersDaoConfig;
    private final DaoConfig regionDaoConfig;
    private final DaoConfig competitionDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig wineryStatisticsDaoConfig;
    private final DaoConfig usersFbFriendsDaoConfig;
    /**
     * Last config field; the DAO fields, the lookups, the constructions, the registrations,
     * clear() and the getters all follow this same entity order, though no code depends on that
     * order.
     */
    private final DaoConfig wineCriticDaoConfig;

    /**
     * Kept in the same order as the config fields. Each DAO is built from the config field of the
     * matching name, never from another entity's config.
     */
    private final PriceAvailabilityDao priceAvailabilityDao;
    /**
     * WineTypeDao is registered for this package's WineType entity, a different type from the
     * othermodels.WineType enum that WineTypeConverter stores as a number.
     */
    private final WineTypeDao wineTypeDao;
    private final WineStyleRelatedDao wineStyleRelatedDao;
    private final ItemCountDao itemCountDao;
    private final UserNotificationDao userNotificationDao;
    private final FollowingReviewDao followingReviewDao;
    private final UserCellarDao userCellarDao;
    private final ExpertReviewDao expertReviewDao;
    private final GrapeToCountryDao grapeToCountryDao;
    private final NotificationStatusDao notificationStatusDao;
    private final GrapeToWineStyleDao grapeToWineStyleDao;
    private final WineStyleLevelDao wineStyleLevelDao;
    private final WineStyleFactsDao wineStyleFactsDao;
    private final DrinkingWindowDao drinkingWindowDao;
    private final ExpertReviewerDao expertReviewerDao;
    private final WineDao wineDao;
    private final WineFactsDao wineFactsDao;
    private final WineStyleDao wineStyleDao;
    private final WineStatisticsDao wineStatisticsDao;
    private final FoodToWineDao foodToWineDao;
    private final CommunityReviewDao communityReviewDao;
    private final BadgesDao badgesDao;
    private final TopListDao topListDao;
    private final AwardDao awardDao;
    private final KeywordDao keywordDao;
    private final VintageTopListRankingDao vintageTopListRankingDao;
    private final QuickCompareDao quickCompareDao;
    private final PriceDao priceDao;
    private final CountryDao countryDao;
    private final MerchantDao merchantDao;
    private final VintageReviewDao vintageReviewDao;
    /**
     * Activity here is this package's entity class, not android.app.Activity, which this file does
     * not import; the same holds for Notification further down.
     */
    private final ActivityDao activityDao;
    private final WineExplorerSearchDao wineExplorerSearchDao;
    private final UserRelationshipDao userRelationshipDao;
    private final UserVintageDao userVintageDao;
    private final VintageDao vintageDao;
    private final VintageStatisticsDao vintageStatisticsDao;
    private final GrapeToWineDao grapeToWineDao;
    private final UserDao userDao;
    private final PlanDao planDao;
    private final HelpfulReviewDao helpfulReviewDao;
    private final CellarHistoryDao cellarHistoryDao;
    private final LatestReviewDao latestReviewDao;
    private final GrapeDao grapeDao;
    private final VolumeDao volumeDao;
    private final GrapeToRegionDao grapeToRegionDao;
    private final UserWineStyleDao userWineStyleDao;
    private final OtherFollowersDao otherFollowersDao;
    private final CorrectionCommentDao correctionCommentDao;
    private final ActivityStatisticsDao activityStatisticsDao;
    private final FoodToWineStyleDao foodToWineStyleDao;
    private final WineryReviewDao wineryReviewDao;
    private final PlaceDao placeDao;
    private final RankingDao rankingDao;
    private final MedianDao medianDao;
    private final EventDao eventDao;
    private final UserContextDao userContextDao;
    private final MarketPriceDao marketPriceDao;
    private final WineryDao wineryDao;
    private final WineStyleLevelUpDao wineStyleLevelUpDao;
    private final DbCurrencyDao dbCurrencyDao;
    private final FoodDao foodDao;
    private final WineImageDao wineImageDao;
    private final GrapeToCorrectionsDao grapeToCorrectionsDao;
    private final WineSearchHistoryDao wineSearchHistoryDao;
    private final WineCriticReviewDao wineCriticReviewDao;
    private final LastActivityDao lastActivityDao;
    private final ReviewDao reviewDao;
    private final PremiumSubscriptionDao premiumSubscriptionDao;
    private final LabelScanDao labelScanDao;
    private final LightWineryDao lightWineryDao;
    private final VintageRankingDao vintageRankingDao;
    private final CorrectionsDao correctionsDao;
    private final NotificationParametersDao notificationParametersDao;
    private final RegionDao regionDao;
    private final CompetitionDao competitionDao;
    private final NotificationDao notificationDao;
    private final WineryStatisticsDao wineryStatisticsDao;
    private final UsersFbFriendsDao usersFbFriendsDao;
    /**
     * Last DAO field. Since the getters return these fields directly, nothing is created lazily:
     * every DAO exists from the end of construction, whether or not it is ever used.
     */
    private final WineCriticDao wineCriticDao;

    /**
     * Builds one config and one DAO for every entity of the schema from daoConfigMap. The map must
     * hold an entry for every DAO class looked up below. For a missing class Map.get returns null
     * and the chained clone() throws NullPointerException, so no session is created. Entries for
     * classes not looked up here are ignored.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The database handle is passed only to the superclass; this class keeps no field for it.
        // Java requires this call to be the constructor's first statement, before any config or
        // DAO is set up.
        super(db);

        // The field keeps what clone() returns on the map entry, and both the following call and the
        // DAO built later use that returned object rather than the map's own entry. Every block
        // below repeats the same two steps: look up by DAO class, then pass the one type given to
        // the constructor. So all entities of a session share a single IdentityScopeType.
        priceAvailabilityDaoConfig = daoConfigMap.get(PriceAvailabilityDao.class).clone();
        // With IdentityScopeType.None greenDAO gives the config no cache, so loads always build
        // new objects and clear() has nothing to empty; with Session it gets a cache keyed by
        // primary key, so loading the same row twice returns the same object until clear().
        priceAvailabilityDaoConfig.initIdentityScope(type);

        // The map is keyed by DAO class while registerDao further down keys by entity class: here
        // WineTypeDao.class, there WineType.class.
        wineTypeDaoConfig = daoConfigMap.get(WineTypeDao.class).clone();
        wineTypeDaoConfig.initIdentityScope(type);

        // Because initIdentityScope creates the cache on the clone, a second session built from
        // the same map gets its own cache instead of sharing this one.
        wineStyleRelatedDaoConfig = daoConfigMap.get(WineStyleRelatedDao.class).clone();
        wineStyleRelatedDaoConfig.initIdentityScope(type);

        itemCountDaoConfig = daoConfigMap.get(ItemCountDao.class).clone();
        itemCountDaoConfig.initIdentityScope(type);

        userNotificationDaoConfig = daoConfigMap.get(UserNotificationDao.class).clone();
        userNotificationDaoConfig.initIdentityScope(type);

        followingReviewDaoConfig = daoConfigMap.get(FollowingReviewDao.class).clone();
        followingReviewDaoConfig.initIdentityScope(type);

        userCellarDaoConfig = daoConfigMap.get(UserCellarDao.class).clone();
        userCellarDaoConfig.initIdentityScope(type);

        expertReviewDaoConfig = daoConfigMap.get(ExpertReviewDao.class).clone();
        expertReviewDaoConfig.initIdentityScope(type);

        grapeToCountryDaoConfig = daoConfigMap.get(GrapeToCountryDao.class).clone();
        grapeToCountryDaoConfig.initIdentityScope(type);

        notificationStatusDaoConfig = daoConfigMap.get(NotificationStatusDao.class).clone();
        notificationStatusDaoConfig.initIdentityScope(type);

        grapeToWineStyleDaoConfig = daoConfigMap.get(GrapeToWineStyleDao.class).clone();
        grapeToWineStyleDaoConfig.initIdentityScope(type);

        wineStyleLevelDaoConfig = daoConfigMap.get(WineStyleLevelDao.class).clone();
        wineStyleLevelDaoConfig.initIdentityScope(type);

        wineStyleFactsDaoConfig = daoConfigMap.get(WineStyleFactsDao.class).clone();
        wineStyleFactsDaoConfig.initIdentityScope(type);

        drinkingWindowDaoConfig = daoConfigMap.get(DrinkingWindowDao.class).clone();
        drinkingWindowDaoConfig.initIdentityScope(type);

        expertReviewerDaoConfig = daoConfigMap.get(ExpertReviewerDao.class).clone();
        expertReviewerDaoConfig.initIdentityScope(type);

        // The lookups do not depend on one another, and a missing entry stops the constructor at
        // its own line: with no WineDao entry, the fifteen configs before this one are set up,
        // nothing after it runs and no DAO is built.
        wineDaoConfig = daoConfigMap.get(WineDao.class).clone();
        wineDaoConfig.initIdentityScope(type);

        wineFactsDaoConfig = daoConfigMap.get(WineFactsDao.class).clone();
        wineFactsDaoConfig.initIdentityScope(type);

        wineStyleDaoConfig = daoConfigMap.get(WineStyleDao.class).clone();
        wineStyleDaoConfig.initIdentityScope(type);

        wineStatisticsDaoConfig = daoConfigMap.get(WineStatisticsDao.class).clone();
        wineStatisticsDaoConfig.initIdentityScope(type);

        foodToWineDaoConfig = daoConfigMap.get(FoodToWineDao.class).clone();
        foodToWineDaoConfig.initIdentityScope(type);

        communityReviewDaoConfig = daoConfigMap.get(CommunityReviewDao.class).clone();
        communityReviewDaoConfig.initIdentityScope(type);

        badgesDaoConfig = daoConfigMap.get(BadgesDao.class).clone();
        badgesDaoConfig.initIdentityScope(type);

        topListDaoConfig = daoConfigMap.get(TopListDao.class).clone();
        topListDaoConfig.initIdentityScope(type);

        awardDaoConfig = daoConfigMap.get(AwardDao.class).clone();
        awardDaoConfig.initIdentityScope(type);

        keywordDaoConfig = daoConfigMap.get(KeywordDao.class).clone();
        keywordDaoConfig.initIdentityScope(type);

        vintageTopListRankingDaoConfig = daoConfigMap.get(VintageTopListRankingDao.class).clone();
        vintageTopListRankingDaoConfig.initIdentityScope(type);

        quickCompareDaoConfig = daoConfigMap.get(QuickCompareDao.class).clone();
        quickCompareDaoConfig.initIdentityScope(type);

        priceDaoConfig = daoConfigMap.get(PriceDao.class).clone();
        priceDaoConfig.initIdentityScope(type);

        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);

        merchantDaoConfig = daoConfigMap.get(MerchantDao.class).clone();
        merchantDaoConfig.initIdentityScope(type);

        vintageReviewDaoConfig = daoConfigMap.get(VintageReviewDao.class).clone();
        vintageReviewDaoConfig.initIdentityScope(type);

        activityDaoConfig = daoConfigMap.get(ActivityDao.class).clone();
        activityDaoConfig.initIdentityScope(type);

        wineExplorerSearchDaoConfig = daoConfigMap.get(WineExplorerSearchDao.class).clone();
        wineExplorerSearchDaoConfig.initIdentityScope(type);

        userRelationshipDaoConfig = daoConfigMap.get(UserRelationshipDao.class).clone();
        userRelationshipDaoConfig.initIdentityScope(type);

        userVintageDaoConfig = daoConfigMap.get(UserVintageDao.class).clone();
        userVintageDaoConfig.initIdentityScope(type);

        vintageDaoConfig = daoConfigMap.get(VintageDao.class).clone();
        vintageDaoConfig.initIdentityScope(type);

        vintageStatisticsDaoConfig = daoConfigMap.get(VintageStatisticsDao.class).clone();
        vintageStatisticsDaoConfig.initIdentityScope(type);

        grapeToWineDaoConfig = daoConfigMap.get(GrapeToWineDao.class).clone();
        grapeToWineDaoConfig.initIdentityScope(type);

        // The same type reaches every entity, so the user cache behaves like the wine cache: no
        // per-entity choice is possible through this constructor.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        planDaoConfig = daoConfigMap.get(PlanDao.class).clone();
        planDaoConfig.initIdentityScope(type);

        helpfulReviewDaoConfig = daoConfigMap.get(HelpfulReviewDao.class).clone();
        helpfulReviewDaoConfig.initIdentityScope(type);

        cellarHistoryDaoConfig = daoConfigMap.get(CellarHistoryDao.class).clone();
        cellarHistoryDaoConfig.initIdentityScope(type);

        latestReviewDaoConfig = daoConfigMap.get(LatestReviewDao.class).clone();
        latestReviewDaoConfig.initIdentityScope(type);

        grapeDaoConfig = daoConfigMap.get(GrapeDao.class).clone();
        grapeDaoConfig.initIdentityScope(type);

        volumeDaoConfig = daoConfigMap.get(VolumeDao.class).clone();
        volumeDaoConfig.initIdentityScope(type);

        grapeToRegionDaoConfig = daoConfigMap.get(GrapeToRegionDao.class).clone();
        grapeToRegionDaoConfig.initIdentityScope(type);

        userWineStyleDaoConfig = daoConfigMap.get(UserWineStyleDao.class).clone();
        userWineStyleDaoConfig.initIdentityScope(type);

        otherFollowersDaoConfig = daoConfigMap.get(OtherFollowersDao.class).clone();
        otherFollowersDaoConfig.initIdentityScope(type);

        correctionCommentDaoConfig = daoConfigMap.get(CorrectionCommentDao.class).clone();
        correctionCommentDaoConfig.initIdentityScope(type);

        activityStatisticsDaoConfig = daoConfigMap.get(ActivityStatisticsDao.class).clone();
        activityStatisticsDaoConfig.initIdentityScope(type);

        foodToWineStyleDaoConfig = daoConfigMap.get(FoodToWineStyleDao.class).clone();
        foodToWineStyleDaoConfig.initIdentityScope(type);

        wineryReviewDaoConfig = daoConfigMap.get(WineryReviewDao.class).clone();
        wineryReviewDaoConfig.initIdentityScope(type);

        placeDaoConfig = daoConfigMap.get(PlaceDao.class).clone();
        placeDaoConfig.initIdentityScope(type);

        rankingDaoConfig = daoConfigMap.get(RankingDao.class).clone();
        rankingDaoConfig.initIdentityScope(type);

        medianDaoConfig = daoConfigMap.get(MedianDao.class).clone();
        medianDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        userContextDaoConfig = daoConfigMap.get(UserContextDao.class).clone();
        userContextDaoConfig.initIdentityScope(type);

        marketPriceDaoConfig = daoConfigMap.get(MarketPriceDao.class).clone();
        marketPriceDaoConfig.initIdentityScope(type);

        wineryDaoConfig = daoConfigMap.get(WineryDao.class).clone();
        wineryDaoConfig.initIdentityScope(type);

        wineStyleLevelUpDaoConfig = daoConfigMap.get(WineStyleLevelUpDao.class).clone();
        wineStyleLevelUpDaoConfig.initIdentityScope(type);

        dbCurrencyDaoConfig = daoConfigMap.get(DbCurrencyDao.class).clone();
        dbCurrencyDaoConfig.initIdentityScope(type);

        foodDaoConfig = daoConfigMap.get(FoodDao.class).clone();
        foodDaoConfig.initIdentityScope(type);

        wineImageDaoConfig = daoConfigMap.get(WineImageDao.class).clone();
        wineImageDaoConfig.initIdentityScope(type);

        grapeToCorrectionsDaoConfig = daoConfigMap.get(GrapeToCorrectionsDao.class).clone();
        grapeToCorrectionsDaoConfig.initIdentityScope(type);

        wineSearchHistoryDaoConfig = daoConfigMap.get(WineSearchHistoryDao.class).clone();
        wineSearchHistoryDaoConfig.initIdentityScope(type);

        wineCriticReviewDaoConfig = daoConfigMap.get(WineCriticReviewDao.class).clone();
        wineCriticReviewDaoConfig.initIdentityScope(type);

        lastActivityDaoConfig = daoConfigMap.get(LastActivityDao.class).clone();
        lastActivityDaoConfig.initIdentityScope(type);

        reviewDaoConfig = daoConfigMap.get(ReviewDao.class).clone();
        reviewDaoConfig.initIdentityScope(type);

        premiumSubscriptionDaoConfig = daoConfigMap.get(PremiumSubscriptionDao.class).clone();
        premiumSubscriptionDaoConfig.initIdentityScope(type);

        labelScanDaoConfig = daoConfigMap.get(LabelScanDao.class).clone();
        labelScanDaoConfig.initIdentityScope(type);

        lightWineryDaoConfig = daoConfigMap.get(LightWineryDao.class).clone();
        lightWineryDaoConfig.initIdentityScope(type);

        vintageRankingDaoConfig = daoConfigMap.get(VintageRankingDao.class).clone();
        vintageRankingDaoConfig.initIdentityScope(type);

        correctionsDaoConfig = daoConfigMap.get(CorrectionsDao.class).clone();
        correctionsDaoConfig.initIdentityScope(type);

        notificationParametersDaoConfig = daoConfigMap.get(NotificationParametersDao.class).clone();
        notificationParametersDaoConfig.initIdentityScope(type);

        regionDaoConfig = daoConfigMap.get(RegionDao.class).clone();
        regionDaoConfig.initIdentityScope(type);

        competitionDaoConfig = daoConfigMap.get(CompetitionDao.class).clone();
        competitionDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        wineryStatisticsDaoConfig = daoConfigMap.get(WineryStatisticsDao.class).clone();
        wineryStatisticsDaoConfig.initIdentityScope(type);

        usersFbFriendsDaoConfig = daoConfigMap.get(UsersFbFriendsDao.class).clone();
        usersFbFriendsDaoConfig.initIdentityScope(type);

        // Last lookup; once it finishes, all 80 configs are set and the construction phase below
        // can use them.
        wineCriticDaoConfig = daoConfigMap.get(WineCriticDao.class).clone();
        wineCriticDaoConfig.initIdentityScope(type);

        // Each DAO receives this session while the constructor is still running. At that point the
        // DAO fields after it are still null and no registerDao call has run yet, so nothing a DAO
        // constructor reaches through the session may rely on another DAO of this session. This
        // block must stay below the config block because each DAO takes the config field assigned
        // there. Moving a construction above its config would not compile, since a blank final
        // field cannot be read before it is assigned.
        priceAvailabilityDao = new PriceAvailabilityDao(priceAvailabilityDaoConfig, this);
        // Each DAO gets its config first and this session second, so a DAO keeps a reference back
        // to the session it was built in.
        wineTypeDao = new WineTypeDao(wineTypeDaoConfig, this);
        wineStyleRelatedDao = new WineStyleRelatedDao(wineStyleRelatedDaoConfig, this);
        itemCountDao = new ItemCountDao(itemCountDaoConfig, this);
        userNotificationDao = new UserNotificationDao(userNotificationDaoConfig, this);
        followingReviewDao = new FollowingReviewDao(followingReviewDaoConfig, this);
        userCellarDao = new UserCellarDao(userCellarDaoConfig, this);
        expertReviewDao = new ExpertReviewDao(expertReviewDaoConfig, this);
        grapeToCountryDao = new GrapeToCountryDao(grapeToCountryDaoConfig, this);
        notificationStatusDao = new NotificationStatusDao(notificationStatusDaoConfig, this);
        grapeToWineStyleDao = new GrapeToWineStyleDao(grapeToWineStyleDaoConfig, this);
        wineStyleLevelDao = new WineStyleLevelDao(wineStyleLevelDaoConfig, this);
        wineStyleFactsDao = new WineStyleFactsDao(wineStyleFactsDaoConfig, this);
        drinkingWindowDao = new DrinkingWindowDao(drinkingWindowDaoConfig, this);
        expertReviewerDao = new ExpertReviewerDao(expertReviewerDaoConfig, this);
        // The wine DAO reaches the database through the config it is given, the same handle the
        // other DAOs of this session use, so work through several DAOs on one thread can share one
        // transaction.
        wineDao = new WineDao(wineDaoConfig, this);
        wineFactsDao = new WineFactsDao(wineFactsDaoConfig, this);
        wineStyleDao = new WineStyleDao(wineStyleDaoConfig, this);
        wineStatisticsDao = new WineStatisticsDao(wineStatisticsDaoConfig, this);
        foodToWineDao = new FoodToWineDao(foodToWineDaoConfig, this);
        communityReviewDao = new CommunityReviewDao(communityReviewDaoConfig, this);
        badgesDao = new BadgesDao(badgesDaoConfig, this);
        topListDao = new TopListDao(topListDaoConfig, this);
        awardDao = new AwardDao(awardDaoConfig, this);
        keywordDao = new KeywordDao(keywordDaoConfig, this);
        vintageTopListRankingDao = new VintageTopListRankingDao(vintageTopListRankingDaoConfig, this);
        quickCompareDao = new QuickCompareDao(quickCompareDaoConfig, this);
        priceDao = new PriceDao(priceDaoConfig, this);
        countryDao = new CountryDao(countryDaoConfig, this);
        merchantDao = new MerchantDao(merchantDaoConfig, this);
        vintageReviewDao = new VintageReviewDao(vintageReviewDaoConfig, this);
        activityDao = new ActivityDao(activityDaoConfig, this);
        wineExplorerSearchDao = new WineExplorerSearchDao(wineExplorerSearchDaoConfig, this);
        userRelationshipDao = new UserRelationshipDao(userRelationshipDaoConfig, this);
        userVintageDao = new UserVintageDao(userVintageDaoConfig, this);
        vintageDao = new VintageDao(vintageDaoConfig, this);
        vintageStatisticsDao = new VintageStatisticsDao(vintageStatisticsDaoConfig, this);
        grapeToWineDao = new GrapeToWineDao(grapeToWineDaoConfig, this);
        // A worked case of the rule above: while userDao is built, wineDao already exists but
        // wineCriticDao is still null and no entity is registered yet.
        userDao = new UserDao(userDaoConfig, this);
        planDao = new PlanDao(planDaoConfig, this);
        helpfulReviewDao = new HelpfulReviewDao(helpfulReviewDaoConfig, this);
        cellarHistoryDao = new CellarHistoryDao(cellarHistoryDaoConfig, this);
        latestReviewDao = new LatestReviewDao(latestReviewDaoConfig, this);
        grapeDao = new GrapeDao(grapeDaoConfig, this);
        volumeDao = new VolumeDao(volumeDaoConfig, this);
        grapeToRegionDao = new GrapeToRegionDao(grapeToRegionDaoConfig, this);
        userWineStyleDao = new UserWineStyleDao(userWineStyleDaoConfig, this);
        otherFollowersDao = new OtherFollowersDao(otherFollowersDaoConfig, this);
        correctionCommentDao = new CorrectionCommentDao(correctionCommentDaoConfig, this);
        activityStatisticsDao = new ActivityStatisticsDao(activityStatisticsDaoConfig, this);
        foodToWineStyleDao = new FoodToWineStyleDao(foodToWineStyleDaoConfig, this);
        wineryReviewDao = new WineryReviewDao(wineryReviewDaoConfig, this);
        placeDao = new PlaceDao(placeDaoConfig, this);
        rankingDao = new RankingDao(rankingDaoConfig, this);
        medianDao = new MedianDao(medianDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        userContextDao = new UserContextDao(userContextDaoConfig, this);
        marketPriceDao = new MarketPriceDao(marketPriceDaoConfig, this);
        wineryDao = new WineryDao(wineryDaoConfig, this);
        wineStyleLevelUpDao = new WineStyleLevelUpDao(wineStyleLevelUpDaoConfig, this);
        dbCurrencyDao = new DbCurrencyDao(dbCurrencyDaoConfig, this);
        foodDao = new FoodDao(foodDaoConfig, this);
        wineImageDao = new WineImageDao(wineImageDaoConfig, this);
        grapeToCorrectionsDao = new GrapeToCorrectionsDao(grapeToCorrectionsDaoConfig, this);
        wineSearchHistoryDao = new WineSearchHistoryDao(wineSearchHistoryDaoConfig, this);
        wineCriticReviewDao = new WineCriticReviewDao(wineCriticReviewDaoConfig, this);
        lastActivityDao = new LastActivityDao(lastActivityDaoConfig, this);
        reviewDao = new ReviewDao(reviewDaoConfig, this);
        premiumSubscriptionDao = new PremiumSubscriptionDao(premiumSubscriptionDaoConfig, this);
        labelScanDao = new LabelScanDao(labelScanDaoConfig, this);
        lightWineryDao = new LightWineryDao(lightWineryDaoConfig, this);
        vintageRankingDao = new VintageRankingDao(vintageRankingDaoConfig, this);
        correctionsDao = new CorrectionsDao(correctionsDaoConfig, this);
        notificationParametersDao = new NotificationParametersDao(notificationParametersDaoConfig, this);
        regionDao = new RegionDao(regionDaoConfig, this);
        competitionDao = new CompetitionDao(competitionDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        wineryStatisticsDao = new WineryStatisticsDao(wineryStatisticsDaoConfig, this);
        usersFbFriendsDao = new UsersFbFriendsDao(usersFbFriendsDaoConfig, this);
        // After this line every final DAO field is assigned; the getters would already work, but
        // the superclass's entity lookups need the registrations below.
        wineCriticDao = new WineCriticDao(wineCriticDaoConfig, this);

        // Runs only after every DAO exists, pairing each entity class with the DAO built for it
        // above. Adding an entity takes matching edits throughout this class: a config field, a
        // DAO field, a lookup block, a DAO construction, a registration here, a clearIdentityScope() call in
        // clear() and a getter. Leaving one out compiles for some of these steps but leaves that
        // entity only partly set up.
        registerDao(PriceAvailability.class, priceAvailabilityDao);
        // WineType.class resolves to this package's entity because the othermodels enum is not
        // imported here.
        registerDao(WineType.class, wineTypeDao);
        registerDao(WineStyleRelated.class, wineStyleRelatedDao);
        registerDao(ItemCount.class, itemCountDao);
        registerDao(UserNotification.class, userNotificationDao);
        registerDao(FollowingReview.class, followingReviewDao);
        registerDao(UserCellar.class, userCellarDao);
        registerDao(ExpertReview.class, expertReviewDao);
        registerDao(GrapeToCountry.class, grapeToCountryDao);
        registerDao(NotificationStatus.class, notificationStatusDao);
        registerDao(GrapeToWineStyle.class, grapeToWineStyleDao);
        registerDao(WineStyleLevel.class, wineStyleLevelDao);
        registerDao(WineStyleFacts.class, wineStyleFactsDao);
        registerDao(DrinkingWindow.class, drinkingWindowDao);
        registerDao(ExpertReviewer.class, expertReviewerDao);
        // The key is the exact class Wine, and the superclass finds a DAO for an entity by its
        // runtime class, so an object whose class is a subclass of Wine is not matched by this
        // key.
        registerDao(Wine.class, wineDao);
        registerDao(WineFacts.class, wineFactsDao);
        registerDao(WineStyle.class, wineStyleDao);
        registerDao(WineStatistics.class, wineStatisticsDao);
        registerDao(FoodToWine.class, foodToWineDao);
        registerDao(CommunityReview.class, communityReviewDao);
        registerDao(Badges.class, badgesDao);
        registerDao(TopList.class, topListDao);
        registerDao(Award.class, awardDao);
        registerDao(Keyword.class, keywordDao);
        registerDao(VintageTopListRanking.class, vintageTopListRankingDao);
        registerDao(QuickCompare.class, quickCompareDao);
        registerDao(Price.class, priceDao);
        registerDao(Country.class, countryDao);
        registerDao(Merchant.class, merchantDao);
        registerDao(VintageReview.class, vintageReviewDao);
        // Activity.class is this package's entity, not android.app.Activity.
        registerDao(Activity.class, activityDao);
        registerDao(WineExplorerSearch.class, wineExplorerSearchDao);
        registerDao(UserRelationship.class, userRelationshipDao);
        registerDao(UserVintage.class, userVintageDao);
        registerDao(Vintage.class, vintageDao);
        registerDao(VintageStatistics.class, vintageStatisticsDao);
        registerDao(GrapeToWine.class, grapeToWineDao);
        registerDao(User.class, userDao);
        registerDao(Plan.class, planDao);
        registerDao(HelpfulReview.class, helpfulReviewDao);
        registerDao(CellarHistory.class, cellarHistoryDao);
        registerDao(LatestReview.class, latestReviewDao);
        registerDao(Grape.class, grapeDao);
        registerDao(Volume.class, volumeDao);
        registerDao(GrapeToRegion.class, grapeToRegionDao);
        registerDao(UserWineStyle.class, userWineStyleDao);
        registerDao(OtherFollowers.class, otherFollowersDao);
        registerDao(CorrectionComment.class, correctionCommentDao);
        registerDao(ActivityStatistics.class, activityStatisticsDao);
        registerDao(FoodToWineStyle.class, foodToWineStyleDao);
        registerDao(WineryReview.class, wineryReviewDao);
        registerDao(Place.class, placeDao);
        registerDao(Ranking.class, rankingDao);
        registerDao(Median.class, medianDao);
        registerDao(Event.class, eventDao);
        registerDao(UserContext.class, userContextDao);
        registerDao(MarketPrice.class, marketPriceDao);
        registerDao(Winery.class, wineryDao);
        registerDao(WineStyleLevelUp.class, wineStyleLevelUpDao);
        registerDao(DbCurrency.class, dbCurrencyDao);
        registerDao(Food.class, foodDao);
        registerDao(WineImage.class, wineImageDao);
        registerDao(GrapeToCorrections.class, grapeToCorrectionsDao);
        registerDao(WineSearchHistory.class, wineSearchHistoryDao);
        registerDao(WineCriticReview.class, wineCriticReviewDao);
        registerDao(LastActivity.class, lastActivityDao);
        registerDao(Review.class, reviewDao);
        registerDao(PremiumSubscription.class, premiumSubscriptionDao);
        registerDao(LabelScan.class, labelScanDao);
        registerDao(LightWinery.class, lightWineryDao);
        registerDao(VintageRanking.class, vintageRankingDao);
        registerDao(Corrections.class, correctionsDao);
        registerDao(NotificationParameters.class, notificationParametersDao);
        registerDao(Region.class, regionDao);
        registerDao(Competition.class, competitionDao);
        // Notification.class likewise names this package's entity, not android.app.Notification.
        registerDao(Notification.class, notificationDao);
        registerDao(WineryStatistics.class, wineryStatisticsDao);
        registerDao(UsersFbFriends.class, usersFbFriendsDao);
        // Once the constructor returns, entity-based calls on the superclass, such as
        // insert(entity) or getDao(Wine.class), find the matching DAO through these pairings.
        registerDao(WineCritic.class, wineCriticDao);
    }
    
    /**
     * Calls clearIdentityScope() once on every config held here, one per entity. An entity whose config is left out
     * of this list is skipped by clear(). No field is reassigned, so the DAO objects and their
     * registrations stay in place and the getters keep returning the same instances afterwards.
     */
    public void clear() {
        // Each call empties one entity's cache and leaves the database rows alone; under
        // IdentityScopeType.None greenDAO has no cache here and the call does nothing.
        priceAvailabilityDaoConfig.clearIdentityScope();
        wineTypeDaoConfig.clearIdentityScope();
        wineStyleRelatedDaoConfig.clearIdentityScope();
        itemCountDaoConfig.clearIdentityScope();
        userNotificationDaoConfig.clearIdentityScope();
        followingReviewDaoConfig.clearIdentityScope();
        userCellarDaoConfig.clearIdentityScope();
        expertReviewDaoConfig.clearIdentityScope();
        grapeToCountryDaoConfig.clearIdentityScope();
        notificationStatusDaoConfig.clearIdentityScope();
        grapeToWineStyleDaoConfig.clearIdentityScope();
        wineStyleLevelDaoConfig.clearIdentityScope();
        wineStyleFactsDaoConfig.clearIdentityScope();
        drinkingWindowDaoConfig.clearIdentityScope();
        expertReviewerDaoConfig.clearIdentityScope();
        // Objects callers still hold are not reached: a Wine loaded before clear() and one loaded
        // after it for the same row are separate objects, so a change to one is not seen in the
        // other.
        wineDaoConfig.clearIdentityScope();
        wineFactsDaoConfig.clearIdentityScope();
        wineStyleDaoConfig.clearIdentityScope();
        wineStatisticsDaoConfig.clearIdentityScope();
        foodToWineDaoConfig.clearIdentityScope();
        communityReviewDaoConfig.clearIdentityScope();
        badgesDaoConfig.clearIdentityScope();
        topListDaoConfig.clearIdentityScope();
        awardDaoConfig.clearIdentityScope();
        keywordDaoConfig.clearIdentityScope();
        vintageTopListRankingDaoConfig.clearIdentityScope();
        quickCompareDaoConfig.clearIdentityScope();
        priceDaoConfig.clearIdentityScope();
        countryDaoConfig.clearIdentityScope();
        merchantDaoConfig.clearIdentityScope();
        vintageReviewDaoConfig.clearIdentityScope();
        activityDaoConfig.clearIdentityScope();
        wineExplorerSearchDaoConfig.clearIdentityScope();
        userRelationshipDaoConfig.clearIdentityScope();
        userVintageDaoConfig.clearIdentityScope();
        vintageDaoConfig.clearIdentityScope();
        vintageStatisticsDaoConfig.clearIdentityScope();
        grapeToWineDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        planDaoConfig.clearIdentityScope();
        helpfulReviewDaoConfig.clearIdentityScope();
        cellarHistoryDaoConfig.clearIdentityScope();
        latestReviewDaoConfig.clearIdentityScope();
        grapeDaoConfig.clearIdentityScope();
        volumeDaoConfig.clearIdentityScope();
        grapeToRegionDaoConfig.clearIdentityScope();
        userWineStyleDaoConfig.clearIdentityScope();
        otherFollowersDaoConfig.clearIdentityScope();
        correctionCommentDaoConfig.clearIdentityScope();
        activityStatisticsDaoConfig.clearIdentityScope();
        foodToWineStyleDaoConfig.clearIdentityScope();
        wineryReviewDaoConfig.clearIdentityScope();
        placeDaoConfig.clearIdentityScope();
        rankingDaoConfig.clearIdentityScope();
        medianDaoConfig.clearIdentityScope();
        eventDaoConfig.clearIdentityScope();
        userContextDaoConfig.clearIdentityScope();
        marketPriceDaoConfig.clearIdentityScope();
        wineryDaoConfig.clearIdentityScope();
        wineStyleLevelUpDaoConfig.clearIdentityScope();
        dbCurrencyDaoConfig.clearIdentityScope();
        foodDaoConfig.clearIdentityScope();
        wineImageDaoConfig.clearIdentityScope();
        grapeToCorrectionsDaoConfig.clearIdentityScope();
        wineSearchHistoryDaoConfig.clearIdentityScope();
        wineCriticReviewDaoConfig.clearIdentityScope();
        lastActivityDaoConfig.clearIdentityScope();
        reviewDaoConfig.clearIdentityScope();
        premiumSubscriptionDaoConfig.clearIdentityScope();
        labelScanDaoConfig.clearIdentityScope();
        lightWineryDaoConfig.clearIdentityScope();
        vintageRankingDaoConfig.clearIdentityScope();
        correctionsDaoConfig.clearIdentityScope();
        notificationParametersDaoConfig.clearIdentityScope();
        regionDaoConfig.clearIdentityScope();
        competitionDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        wineryStatisticsDaoConfig.clearIdentityScope();
        usersFbFriendsDaoConfig.clearIdentityScope();
        // Last of the 80 calls; clearIdentityScope() in the databasemanager DaoSession reaches
        // this method through session.clear().
        wineCriticDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor. Because the fields are final, every
     * call returns the same instance, and it is never null once construction has finished.
     */
    public PriceAvailabilityDao getPriceAvailabilityDao() {
        return priceAvailabilityDao;
    }

    /**
     * Like every getter here, this is where open() in the databasemanager DaoSession copies its
     * static DAO field from.
     */
    public WineTypeDao getWineTypeDao() {
        return wineTypeDao;
    }

    public WineStyleRelatedDao getWineStyleRelatedDao() {
        return wineStyleRelatedDao;
    }

    public ItemCountDao getItemCountDao() {
        return itemCountDao;
    }

    public UserNotificationDao getUserNotificationDao() {
        return userNotificationDao;
    }

    public FollowingReviewDao getFollowingReviewDao() {
        return followingReviewDao;
    }

    public UserCellarDao getUserCellarDao() {
        return userCellarDao;
    }

    public ExpertReviewDao getExpertReviewDao() {
        return expertReviewDao;
    }

    public GrapeToCountryDao getGrapeToCountryDao() {
        return grapeToCountryDao;
    }

    public NotificationStatusDao getNotificationStatusDao() {
        return notificationStatusDao;
    }

    public GrapeToWineStyleDao getGrapeToWineStyleDao() {
        return grapeToWineStyleDao;
    }

    public WineStyleLevelDao getWineStyleLevelDao() {
        return wineStyleLevelDao;
    }

    public WineStyleFactsDao getWineStyleFactsDao() {
        return wineStyleFactsDao;
    }

    public DrinkingWindowDao getDrinkingWindowDao() {
        return drinkingWindowDao;
    }

    public ExpertReviewerDao getExpertReviewerDao() {
        return expertReviewerDao;
    }

    /**
     * Returns the same instance that was registered for Wine.class, so this getter and
     * getDao(Wine.class) hand out one object.
     */
    public WineDao getWineDao() {
        return wineDao;
    }

    public WineFactsDao getWineFactsDao() {
        return wineFactsDao;
    }

    public WineStyleDao getWineStyleDao() {
        return wineStyleDao;
    }

    public WineStatisticsDao getWineStatisticsDao() {
        return wineStatisticsDao;
    }

    public FoodToWineDao getFoodToWineDao() {
        return foodToWineDao;
    }

    public CommunityReviewDao getCommunityReviewDao() {
        return communityReviewDao;
    }

    public BadgesDao getBadgesDao() {
        return badgesDao;
    }

    public TopListDao getTopListDao() {
        return topListDao;
    }

    public AwardDao getAwardDao() {
        return awardDao;
    }

    public KeywordDao getKeywordDao() {
        return keywordDao;
    }

    public VintageTopListRankingDao getVintageTopListRankingDao() {
        return vintageTopListRankingDao;
    }

    public QuickCompareDao getQuickCompareDao() {
        return quickCompareDao;
    }

    public PriceDao getPriceDao() {
        return priceDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public MerchantDao getMerchantDao() {
        return merchantDao;
    }

    public VintageReviewDao getVintageReviewDao() {
        return vintageReviewDao;
    }

    public ActivityDao getActivityDao() {
        return activityDao;
    }

    public WineExplorerSearchDao getWineExplorerSearchDao() {
        return wineExplorerSearchDao;
    }

    public UserRelationshipDao getUserRelationshipDao() {
        return userRelationshipDao;
    }

    public UserVintageDao getUserVintageDao() {
        return userVintageDao;
    }

    public VintageDao getVintageDao() {
        return vintageDao;
    }

    public VintageStatisticsDao getVintageStatisticsDao() {
        return vintageStatisticsDao;
    }

    public GrapeToWineDao getGrapeToWineDao() {
        return grapeToWineDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public PlanDao getPlanDao() {
        return planDao;
    }

    public HelpfulReviewDao getHelpfulReviewDao() {
        return helpfulReviewDao;
    }

    public CellarHistoryDao getCellarHistoryDao() {
        return cellarHistoryDao;
    }

    public LatestReviewDao getLatestReviewDao() {
        return latestReviewDao;
    }

    public GrapeDao getGrapeDao() {
        return grapeDao;
    }

    public VolumeDao getVolumeDao() {
        return volumeDao;
    }

    public GrapeToRegionDao getGrapeToRegionDao() {
        return grapeToRegionDao;
    }

    public UserWineStyleDao getUserWineStyleDao() {
        return userWineStyleDao;
    }

    public OtherFollowersDao getOtherFollowersDao() {
        return otherFollowersDao;
    }

    public CorrectionCommentDao getCorrectionCommentDao() {
        return correctionCommentDao;
    }

    public ActivityStatisticsDao getActivityStatisticsDao() {
        return activityStatisticsDao;
    }

    public FoodToWineStyleDao getFoodToWineStyleDao() {
        return foodToWineStyleDao;
    }

    public WineryReviewDao getWineryReviewDao() {
        return wineryReviewDao;
    }

    public PlaceDao getPlaceDao() {
        return placeDao;
    }

    public RankingDao getRankingDao() {
        return rankingDao;
    }

    public MedianDao getMedianDao() {
        return medianDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public UserContextDao getUserContextDao() {
        return userContextDao;
    }

    public MarketPriceDao getMarketPriceDao() {
        return marketPriceDao;
    }

    public WineryDao getWineryDao() {
        return wineryDao;
    }

    public WineStyleLevelUpDao getWineStyleLevelUpDao() {
        return wineStyleLevelUpDao;
    }

    public DbCurrencyDao getDbCurrencyDao() {
        return dbCurrencyDao;
    }

    public FoodDao getFoodDao() {
        return foodDao;
    }

    public WineImageDao getWineImageDao() {
        return wineImageDao;
    }

    public GrapeToCorrectionsDao getGrapeToCorrectionsDao() {
        return grapeToCorrectionsDao;
    }

    public WineSearchHistoryDao getWineSearchHistoryDao() {
        return wineSearchHistoryDao;
    }

    public WineCriticReviewDao getWineCriticReviewDao() {
        return wineCriticReviewDao;
    }

    public LastActivityDao getLastActivityDao() {
        return lastActivityDao;
    }

    public ReviewDao getReviewDao() {
        return reviewDao;
    }

    public PremiumSubscriptionDao getPremiumSubscriptionDao() {
        return premiumSubscriptionDao;
    }

    public LabelScanDao getLabelScanDao() {
        return labelScanDao;
    }

    public LightWineryDao getLightWineryDao() {
        return lightWineryDao;
    }

    public VintageRankingDao getVintageRankingDao() {
        return vintageRankingDao;
    }

    public CorrectionsDao getCorrectionsDao() {
        return correctionsDao;
    }

    public NotificationParametersDao getNotificationParametersDao() {
        return notificationParametersDao;
    }

    public RegionDao getRegionDao() {
        return regionDao;
    }

    public CompetitionDao getCompetitionDao() {
        return competitionDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public WineryStatisticsDao getWineryStatisticsDao() {
        return wineryStatisticsDao;
    }

    public UsersFbFriendsDao getUsersFbFriendsDao() {
        return usersFbFriendsDao;
    }

    /**
     * Last getter; open() in the databasemanager DaoSession calls all 80 getters, so a getter
     * added here also needs a static field and a copy line there before it can be reached without
     * the session.
     */
    public WineCriticDao getWineCriticDao() {
        return wineCriticDao;
    }

}
