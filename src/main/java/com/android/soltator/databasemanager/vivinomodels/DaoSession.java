package com.android.soltator.databasemanager.vivinomodels;

import java.util.Map;

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session over 80 entities. Each has a config (first block of fields) and a DAO built from that
 * config (second block). All are final and set only in the constructor, so the set of DAOs is
 * fixed for the lifetime of the session.
 */
public class DaoSession extends c_2 {

    /**
     * Holds the object returned by a() on the map entry for PriceAvailabilityDao; the same holds
     * for every config field below with its own DAO class.
     */
    private final a_2 priceAvailabilityDaoConfig;
    private final a_2 wineTypeDaoConfig;
    private final a_2 wineStyleRelatedDaoConfig;
    private final a_2 itemCountDaoConfig;
    private final a_2 userNotificationDaoConfig;
    private final a_2 followingReviewDaoConfig;
    private final a_2 userCellarDaoConfig;
    private final a_2 expertReviewDaoConfig;
    private final a_2 grapeToCountryDaoConfig;
    private final a_2 notificationStatusDaoConfig;
    private final a_2 grapeToWineStyleDaoConfig;
    private final a_2 wineStyleLevelDaoConfig;
    private final a_2 wineStyleFactsDaoConfig;
    private final a_2 drinkingWindowDaoConfig;
    private final a_2 expertReviewerDaoConfig;
    private final a_2 wineDaoConfig;
    private final a_2 wineFactsDaoConfig;
    private final a_2 wineStyleDaoConfig;
    private final a_2 wineStatisticsDaoConfig;
    private final a_2 foodToWineDaoConfig;
    private final a_2 communityReviewDaoConfig;
    private final a_2 badgesDaoConfig;
    private final a_2 topListDaoConfig;
    private final a_2 awardDaoConfig;
    private final a_2 keywordDaoConfig;
    private final a_2 vintageTopListRankingDaoConfig;
    private final a_2 quickCompareDaoConfig;
    private final a_2 priceDaoConfig;
    private final a_2 countryDaoConfig;
    private final a_2 merchantDaoConfig;
    private final a_2 vintageReviewDaoConfig;
    private final a_2 activityDaoConfig;
    private final a_2 wineExplorerSearchDaoConfig;
    private final a_2 userRelationshipDaoConfig;
    private final a_2 userVintageDaoConfig;
    private final a_2 vintageDaoConfig;
    private final a_2 vintageStatisticsDaoConfig;
    private final a_2 grapeToWineDaoConfig;
    private final a_2 userDaoConfig;
    private final a_2 planDaoConfig;
    private final a_2 helpfulReviewDaoConfig;
    private final a_2 cellarHistoryDaoConfig;
    private final a_2 latestReviewDaoConfig;
    private final a_2 grapeDaoConfig;
    private final a_2 volumeDaoConfig;
    private final a_2 grapeToRegionDaoConfig;
    private final a_2 userWineStyleDaoConfig;
    private final a_2 otherFollowersDaoConfig;
    private final a_2 correctionCommentDaoConfig;
    private final a_2 activityStatisticsDaoConfig;
    private final a_2 foodToWineStyleDaoConfig;
    private final a_2 wineryReviewDaoConfig;
    private final a_2 placeDaoConfig;
    private final a_2 rankingDaoConfig;
    private final a_2 medianDaoConfig;
    private final a_2 eventDaoConfig;
    private final a_2 userContextDaoConfig;
    private final a_2 marketPriceDaoConfig;
    private final a_2 wineryDaoConfig;
    private final a_2 wineStyleLevelUpDaoConfig;
    private final a_2 dbCurrencyDaoConfig;
    private final a_2 foodDaoConfig;
    private final a_2 wineImageDaoConfig;
    private final a_2 grapeToCorrectionsDaoConfig;
    private final a_2 wineSearchHistoryDaoConfig;
    private final a_2 wineCriticReviewDaoConfig;
    private final a_2 lastActivityDaoConfig;
    private final a_2 reviewDaoConfig;
    private final a_2 premiumSubscriptionDaoConfig;
    private final a_2 labelScanDaoConfig;
    private final a_2 lightWineryDaoConfig;
    private final a_2 vintageRankingDaoConfig;
    private final a_2 correctionsDaoConfig;
    private final a_2 notificationParametersDaoConfig;
    private final a_2 regionDaoConfig;
    private final a_2 competitionDaoConfig;
    private final a_2 notificationDaoConfig;
    private final a_2 wineryStatisticsDaoConfig;
    private final a_2 usersFbFriendsDaoConfig;
    private final a_2 wineCriticDaoConfig;

    /**
     * Kept in the same order as the config fields. Each DAO is built from the config field of the
     * matching name, never from another entity's config.
     */
    private final PriceAvailabilityDao priceAvailabilityDao;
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
    private final WineCriticDao wineCriticDao;

    /**
     * Builds one config and one DAO for every entity of the schema from daoConfigMap. The map must
     * hold an entry for every DAO class looked up below. For a missing class Map.get returns null
     * and the chained a() throws NullPointerException, so no session is created. Entries for
     * classes not looked up here are ignored.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2> daoConfigMap) {
        // The database handle is passed only to the superclass; this class keeps no field for it.
        // Java requires this call to be the constructor's first statement, before any config or
        // DAO is set up.
        super(db);

        // The field keeps what a() returns on the map entry, and both the following call and the
        // DAO built later use that returned object rather than the map's own entry. Every block
        // below repeats the same two steps: look up by DAO class, then pass the one type given to
        // the constructor. So all entities of a session share a single IdentityScopeType.
        priceAvailabilityDaoConfig = daoConfigMap.get(PriceAvailabilityDao.class).a();
        priceAvailabilityDaoConfig.a(type);

        wineTypeDaoConfig = daoConfigMap.get(WineTypeDao.class).a();
        wineTypeDaoConfig.a(type);

        wineStyleRelatedDaoConfig = daoConfigMap.get(WineStyleRelatedDao.class).a();
        wineStyleRelatedDaoConfig.a(type);

        itemCountDaoConfig = daoConfigMap.get(ItemCountDao.class).a();
        itemCountDaoConfig.a(type);

        userNotificationDaoConfig = daoConfigMap.get(UserNotificationDao.class).a();
        userNotificationDaoConfig.a(type);

        followingReviewDaoConfig = daoConfigMap.get(FollowingReviewDao.class).a();
        followingReviewDaoConfig.a(type);

        userCellarDaoConfig = daoConfigMap.get(UserCellarDao.class).a();
        userCellarDaoConfig.a(type);

        expertReviewDaoConfig = daoConfigMap.get(ExpertReviewDao.class).a();
        expertReviewDaoConfig.a(type);

        grapeToCountryDaoConfig = daoConfigMap.get(GrapeToCountryDao.class).a();
        grapeToCountryDaoConfig.a(type);

        notificationStatusDaoConfig = daoConfigMap.get(NotificationStatusDao.class).a();
        notificationStatusDaoConfig.a(type);

        grapeToWineStyleDaoConfig = daoConfigMap.get(GrapeToWineStyleDao.class).a();
        grapeToWineStyleDaoConfig.a(type);

        wineStyleLevelDaoConfig = daoConfigMap.get(WineStyleLevelDao.class).a();
        wineStyleLevelDaoConfig.a(type);

        wineStyleFactsDaoConfig = daoConfigMap.get(WineStyleFactsDao.class).a();
        wineStyleFactsDaoConfig.a(type);

        drinkingWindowDaoConfig = daoConfigMap.get(DrinkingWindowDao.class).a();
        drinkingWindowDaoConfig.a(type);

        expertReviewerDaoConfig = daoConfigMap.get(ExpertReviewerDao.class).a();
        expertReviewerDaoConfig.a(type);

        wineDaoConfig = daoConfigMap.get(WineDao.class).a();
        wineDaoConfig.a(type);

        wineFactsDaoConfig = daoConfigMap.get(WineFactsDao.class).a();
        wineFactsDaoConfig.a(type);

        wineStyleDaoConfig = daoConfigMap.get(WineStyleDao.class).a();
        wineStyleDaoConfig.a(type);

        wineStatisticsDaoConfig = daoConfigMap.get(WineStatisticsDao.class).a();
        wineStatisticsDaoConfig.a(type);

        foodToWineDaoConfig = daoConfigMap.get(FoodToWineDao.class).a();
        foodToWineDaoConfig.a(type);

        communityReviewDaoConfig = daoConfigMap.get(CommunityReviewDao.class).a();
        communityReviewDaoConfig.a(type);

        badgesDaoConfig = daoConfigMap.get(BadgesDao.class).a();
        badgesDaoConfig.a(type);

        topListDaoConfig = daoConfigMap.get(TopListDao.class).a();
        topListDaoConfig.a(type);

        awardDaoConfig = daoConfigMap.get(AwardDao.class).a();
        awardDaoConfig.a(type);

        keywordDaoConfig = daoConfigMap.get(KeywordDao.class).a();
        keywordDaoConfig.a(type);

        vintageTopListRankingDaoConfig = daoConfigMap.get(VintageTopListRankingDao.class).a();
        vintageTopListRankingDaoConfig.a(type);

        quickCompareDaoConfig = daoConfigMap.get(QuickCompareDao.class).a();
        quickCompareDaoConfig.a(type);

        priceDaoConfig = daoConfigMap.get(PriceDao.class).a();
        priceDaoConfig.a(type);

        countryDaoConfig = daoConfigMap.get(CountryDao.class).a();
        countryDaoConfig.a(type);

        merchantDaoConfig = daoConfigMap.get(MerchantDao.class).a();
        merchantDaoConfig.a(type);

        vintageReviewDaoConfig = daoConfigMap.get(VintageReviewDao.class).a();
        vintageReviewDaoConfig.a(type);

        activityDaoConfig = daoConfigMap.get(ActivityDao.class).a();
        activityDaoConfig.a(type);

        wineExplorerSearchDaoConfig = daoConfigMap.get(WineExplorerSearchDao.class).a();
        wineExplorerSearchDaoConfig.a(type);

        userRelationshipDaoConfig = daoConfigMap.get(UserRelationshipDao.class).a();
        userRelationshipDaoConfig.a(type);

        userVintageDaoConfig = daoConfigMap.get(UserVintageDao.class).a();
        userVintageDaoConfig.a(type);

        vintageDaoConfig = daoConfigMap.get(VintageDao.class).a();
        vintageDaoConfig.a(type);

        vintageStatisticsDaoConfig = daoConfigMap.get(VintageStatisticsDao.class).a();
        vintageStatisticsDaoConfig.a(type);

        grapeToWineDaoConfig = daoConfigMap.get(GrapeToWineDao.class).a();
        grapeToWineDaoConfig.a(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).a();
        userDaoConfig.a(type);

        planDaoConfig = daoConfigMap.get(PlanDao.class).a();
        planDaoConfig.a(type);

        helpfulReviewDaoConfig = daoConfigMap.get(HelpfulReviewDao.class).a();
        helpfulReviewDaoConfig.a(type);

        cellarHistoryDaoConfig = daoConfigMap.get(CellarHistoryDao.class).a();
        cellarHistoryDaoConfig.a(type);

        latestReviewDaoConfig = daoConfigMap.get(LatestReviewDao.class).a();
        latestReviewDaoConfig.a(type);

        grapeDaoConfig = daoConfigMap.get(GrapeDao.class).a();
        grapeDaoConfig.a(type);

        volumeDaoConfig = daoConfigMap.get(VolumeDao.class).a();
        volumeDaoConfig.a(type);

        grapeToRegionDaoConfig = daoConfigMap.get(GrapeToRegionDao.class).a();
        grapeToRegionDaoConfig.a(type);

        userWineStyleDaoConfig = daoConfigMap.get(UserWineStyleDao.class).a();
        userWineStyleDaoConfig.a(type);

        otherFollowersDaoConfig = daoConfigMap.get(OtherFollowersDao.class).a();
        otherFollowersDaoConfig.a(type);

        correctionCommentDaoConfig = daoConfigMap.get(CorrectionCommentDao.class).a();
        correctionCommentDaoConfig.a(type);

        activityStatisticsDaoConfig = daoConfigMap.get(ActivityStatisticsDao.class).a();
        activityStatisticsDaoConfig.a(type);

        foodToWineStyleDaoConfig = daoConfigMap.get(FoodToWineStyleDao.class).a();
        foodToWineStyleDaoConfig.a(type);

        wineryReviewDaoConfig = daoConfigMap.get(WineryReviewDao.class).a();
        wineryReviewDaoConfig.a(type);

        placeDaoConfig = daoConfigMap.get(PlaceDao.class).a();
        placeDaoConfig.a(type);

        rankingDaoConfig = daoConfigMap.get(RankingDao.class).a();
        rankingDaoConfig.a(type);

        medianDaoConfig = daoConfigMap.get(MedianDao.class).a();
        medianDaoConfig.a(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).a();
        eventDaoConfig.a(type);

        userContextDaoConfig = daoConfigMap.get(UserContextDao.class).a();
        userContextDaoConfig.a(type);

        marketPriceDaoConfig = daoConfigMap.get(MarketPriceDao.class).a();
        marketPriceDaoConfig.a(type);

        wineryDaoConfig = daoConfigMap.get(WineryDao.class).a();
        wineryDaoConfig.a(type);

        wineStyleLevelUpDaoConfig = daoConfigMap.get(WineStyleLevelUpDao.class).a();
        wineStyleLevelUpDaoConfig.a(type);

        dbCurrencyDaoConfig = daoConfigMap.get(DbCurrencyDao.class).a();
        dbCurrencyDaoConfig.a(type);

        foodDaoConfig = daoConfigMap.get(FoodDao.class).a();
        foodDaoConfig.a(type);

        wineImageDaoConfig = daoConfigMap.get(WineImageDao.class).a();
        wineImageDaoConfig.a(type);

        grapeToCorrectionsDaoConfig = daoConfigMap.get(GrapeToCorrectionsDao.class).a();
        grapeToCorrectionsDaoConfig.a(type);

        wineSearchHistoryDaoConfig = daoConfigMap.get(WineSearchHistoryDao.class).a();
        wineSearchHistoryDaoConfig.a(type);

        wineCriticReviewDaoConfig = daoConfigMap.get(WineCriticReviewDao.class).a();
        wineCriticReviewDaoConfig.a(type);

        lastActivityDaoConfig = daoConfigMap.get(LastActivityDao.class).a();
        lastActivityDaoConfig.a(type);

        reviewDaoConfig = daoConfigMap.get(ReviewDao.class).a();
        reviewDaoConfig.a(type);

        premiumSubscriptionDaoConfig = daoConfigMap.get(PremiumSubscriptionDao.class).a();
        premiumSubscriptionDaoConfig.a(type);

        labelScanDaoConfig = daoConfigMap.get(LabelScanDao.class).a();
        labelScanDaoConfig.a(type);

        lightWineryDaoConfig = daoConfigMap.get(LightWineryDao.class).a();
        lightWineryDaoConfig.a(type);

        vintageRankingDaoConfig = daoConfigMap.get(VintageRankingDao.class).a();
        vintageRankingDaoConfig.a(type);

        correctionsDaoConfig = daoConfigMap.get(CorrectionsDao.class).a();
        correctionsDaoConfig.a(type);

        notificationParametersDaoConfig = daoConfigMap.get(NotificationParametersDao.class).a();
        notificationParametersDaoConfig.a(type);

        regionDaoConfig = daoConfigMap.get(RegionDao.class).a();
        regionDaoConfig.a(type);

        competitionDaoConfig = daoConfigMap.get(CompetitionDao.class).a();
        competitionDaoConfig.a(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).a();
        notificationDaoConfig.a(type);

        wineryStatisticsDaoConfig = daoConfigMap.get(WineryStatisticsDao.class).a();
        wineryStatisticsDaoConfig.a(type);

        usersFbFriendsDaoConfig = daoConfigMap.get(UsersFbFriendsDao.class).a();
        usersFbFriendsDaoConfig.a(type);

        wineCriticDaoConfig = daoConfigMap.get(WineCriticDao.class).a();
        wineCriticDaoConfig.a(type);

        // Each DAO receives this session while the constructor is still running. At that point the
        // DAO fields after it are still null and no registerDao call has run yet, so nothing a DAO
        // constructor reaches through the session may rely on another DAO of this session. This
        // block must stay below the config block because each DAO takes the config field assigned
        // there. Moving a construction above its config would not compile, since a blank final
        // field cannot be read before it is assigned.
        priceAvailabilityDao = new PriceAvailabilityDao(priceAvailabilityDaoConfig, this);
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
        wineCriticDao = new WineCriticDao(wineCriticDaoConfig, this);

        // Runs only after every DAO exists, pairing each entity class with the DAO built for it
        // above. Adding an entity takes matching edits throughout this class: a config field, a
        // DAO field, a lookup block, a DAO construction, a registration here, a b() call in
        // clear() and a getter. Leaving one out compiles for some of these steps but leaves that
        // entity only partly set up.
        registerDao(PriceAvailability.class, priceAvailabilityDao);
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
        registerDao(Notification.class, notificationDao);
        registerDao(WineryStatistics.class, wineryStatisticsDao);
        registerDao(UsersFbFriends.class, usersFbFriendsDao);
        registerDao(WineCritic.class, wineCriticDao);
    }
    
    /**
     * Calls b() once on every config held here, one per entity. An entity whose config is left out
     * of this list is skipped by clear(). No field is reassigned, so the DAO objects and their
     * registrations stay in place and the getters keep returning the same instances afterwards.
     */
    public void clear() {
        priceAvailabilityDaoConfig.b();
        wineTypeDaoConfig.b();
        wineStyleRelatedDaoConfig.b();
        itemCountDaoConfig.b();
        userNotificationDaoConfig.b();
        followingReviewDaoConfig.b();
        userCellarDaoConfig.b();
        expertReviewDaoConfig.b();
        grapeToCountryDaoConfig.b();
        notificationStatusDaoConfig.b();
        grapeToWineStyleDaoConfig.b();
        wineStyleLevelDaoConfig.b();
        wineStyleFactsDaoConfig.b();
        drinkingWindowDaoConfig.b();
        expertReviewerDaoConfig.b();
        wineDaoConfig.b();
        wineFactsDaoConfig.b();
        wineStyleDaoConfig.b();
        wineStatisticsDaoConfig.b();
        foodToWineDaoConfig.b();
        communityReviewDaoConfig.b();
        badgesDaoConfig.b();
        topListDaoConfig.b();
        awardDaoConfig.b();
        keywordDaoConfig.b();
        vintageTopListRankingDaoConfig.b();
        quickCompareDaoConfig.b();
        priceDaoConfig.b();
        countryDaoConfig.b();
        merchantDaoConfig.b();
        vintageReviewDaoConfig.b();
        activityDaoConfig.b();
        wineExplorerSearchDaoConfig.b();
        userRelationshipDaoConfig.b();
        userVintageDaoConfig.b();
        vintageDaoConfig.b();
        vintageStatisticsDaoConfig.b();
        grapeToWineDaoConfig.b();
        userDaoConfig.b();
        planDaoConfig.b();
        helpfulReviewDaoConfig.b();
        cellarHistoryDaoConfig.b();
        latestReviewDaoConfig.b();
        grapeDaoConfig.b();
        volumeDaoConfig.b();
        grapeToRegionDaoConfig.b();
        userWineStyleDaoConfig.b();
        otherFollowersDaoConfig.b();
        correctionCommentDaoConfig.b();
        activityStatisticsDaoConfig.b();
        foodToWineStyleDaoConfig.b();
        wineryReviewDaoConfig.b();
        placeDaoConfig.b();
        rankingDaoConfig.b();
        medianDaoConfig.b();
        eventDaoConfig.b();
        userContextDaoConfig.b();
        marketPriceDaoConfig.b();
        wineryDaoConfig.b();
        wineStyleLevelUpDaoConfig.b();
        dbCurrencyDaoConfig.b();
        foodDaoConfig.b();
        wineImageDaoConfig.b();
        grapeToCorrectionsDaoConfig.b();
        wineSearchHistoryDaoConfig.b();
        wineCriticReviewDaoConfig.b();
        lastActivityDaoConfig.b();
        reviewDaoConfig.b();
        premiumSubscriptionDaoConfig.b();
        labelScanDaoConfig.b();
        lightWineryDaoConfig.b();
        vintageRankingDaoConfig.b();
        correctionsDaoConfig.b();
        notificationParametersDaoConfig.b();
        regionDaoConfig.b();
        competitionDaoConfig.b();
        notificationDaoConfig.b();
        wineryStatisticsDaoConfig.b();
        usersFbFriendsDaoConfig.b();
        wineCriticDaoConfig.b();
    }

    /**
     * Each getter returns the DAO built in the constructor. Because the fields are final, every
     * call returns the same instance, and it is never null once construction has finished.
     */
    public PriceAvailabilityDao getPriceAvailabilityDao() {
        return priceAvailabilityDao;
    }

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

    public WineCriticDao getWineCriticDao() {
        return wineCriticDao;
    }

}
