/*
 * Builds a greenDAO schema at version 40 for the package in PKG, declares its entities with their
 * columns, converter-backed custom types and relations, then generates the Java sources into the
 * folder given as the first argument and deletes the generated files for classes kept by hand. The
 * helpers entity, localEntity, enumProperty and currency all read the static schema field, so main
 * assigns it before calling any of them. Entities that later relations point at are kept in
 * locals. An entity must therefore be created before any addToOne or addToMany that targets it.
 */
import java.io.File;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.PropertyType;

/**
 * Database schema (version 40). Run with the greenDAO generator on the class path:
 * java -cp <generator jars> build/Schema.java <output folder>
 * Each entity holds what the app's code calls on it. DaoMaster, DaoSession, DbCurrencyDao,
 * DrinkingWindowDao, WineExplorerSearchDao and WineExplorerSearch live in src/main/java, so their
 * generated twins are deleted.
 */
public class Schema {

    /**
     * PKG is both the generator's default package and, with its dots turned into slashes, the
     * folder where the deletion loop looks for generated files.
     */
    static final String PKG = "com.android.vivino.databasemanager.vivinomodels";
    /**
     * Ends with a dot so a simple class name can be appended, e.g. CONV + "CodeConverter" names
     * the currency converter class.
     */
    static final String CONV = "com.android.vivino.databasemanager.converter.";
    static final String OTHER = "com.android.vivino.databasemanager.othermodels.";

    /**
     * Null until main assigns it; every helper dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    static org.greenrobot.greendao.generator.Schema schema;

    /**
     * The Long "id" key is the entity's first property, which the Vintage block relies on when it
     * takes properties.get(0) as the key.
     */
    static Entity entity(String name) {
        Entity e = schema.addEntity(name);
        e.addLongProperty("id").primaryKey();
        return e;
    }

    /** For entities whose own key is local_id; id then holds the server id. */
    static Entity localEntity(String name) {
        Entity e = schema.addEntity(name);
        e.addLongProperty("local_id").primaryKey();
        // Here id is an ordinary nullable column, not the key, so several local rows may hold null
        // in it.
        e.addLongProperty("id");
        return e;
    }

    /**
     * The db argument only picks the column kind: "Integer" gives an int column and any other text
     * a string column. The Java type is OTHER + type, converted by CONV + type + "Converter".
     * Example: enumProperty(wine, "type_id", "WineType", "Integer") stores othermodels.WineType in
     * an int column through converter.WineTypeConverter.
     */
    static Property.PropertyBuilder enumProperty(Entity e, String name, String type, String db) {
        return e.addProperty(db.equals("Integer") ? PropertyType.Int : PropertyType.String, name)
                .customType(OTHER + type, CONV + type + "Converter");
    }

    /**
     * Stores a java.util.Currency as a string column through CodeConverter; callers here ignore
     * the returned Property.
     */
    static Property currency(Entity e, String name) {
        return e.addStringProperty(name).customType("java.util.Currency", CONV + "CodeConverter").getProperty();
    }

    public static void main(String[] args) throws Exception {
        // Must run before any helper call, since they all go through this field.
        schema = new org.greenrobot.greendao.generator.Schema(40, PKG);

        // Entities the app names only through DaoMaster and DaoSession.
        for (String name : new String[] {"Activity", "ActivityStatistics", "Award", "Badges", "CellarHistory",
                "CommunityReview", "Competition", "CorrectionComment", "Corrections", "Event", "FollowingReview",
                "GrapeToCorrections", "GrapeToCountry", "HelpfulReview", "ItemCount", "LastActivity", "LatestReview",
                "Notification", "NotificationParameters", "NotificationStatus", "OtherFollowers", "Price", "Ranking",
                "TopList", "UserContext", "UserNotification", "UserRelationship", "UsersFbFriends",
                "VintageRanking", "VintageReview", "VintageTopListRanking", "WineCriticReview", "WineFacts",
                "WineSearchHistory", "WineStatistics", "WineStyleLevelUp", "WineryReview", "WineryStatistics"}) {
            // Only the id key is added; the return value is dropped, and the lines below fetch the
            // few that need more back by class name.
            entity(name);
        }
        // get() cannot fail here because the loop above added "Corrections"; taking a name out of
        // that list without changing these lookups would throw NoSuchElementException. An active
        // entity holds its session so it can update, refresh and delete itself and resolve its
        // relations.
        Entity corrections = schema.getEntities().stream().filter(x -> x.getClassName().equals("Corrections")).findFirst().get();
        corrections.setActive(true);
        Entity price = schema.getEntities().stream().filter(x -> x.getClassName().equals("Price")).findFirst().get();
        price.addFloatProperty("amount");
        price.addStringProperty("currency_code");
        Entity ranking = schema.getEntities().stream().filter(x -> x.getClassName().equals("Ranking")).findFirst().get();
        ranking.setActive(true);
        Entity topList = schema.getEntities().stream().filter(x -> x.getClassName().equals("TopList")).findFirst().get();
        topList.addStringProperty("name");
        topList.addStringProperty("description");
        topList.addDateProperty("updated_at");
        topList.addIntProperty("level");
        Entity vintageTopListRanking = schema.getEntities().stream().filter(x -> x.getClassName().equals("VintageTopListRanking")).findFirst().get();
        vintageTopListRanking.addLongProperty("vintage_id");
        vintageTopListRanking.addLongProperty("top_list_id");
        vintageTopListRanking.addIntProperty("rank");

        // Keyed by the string location rather than by entity(), so the relations to it below all
        // use string foreign-key properties such as image_id, matching the key type.
        Entity wineImage = schema.addEntity("WineImage");
        wineImage.addStringProperty("location").primaryKey();
        wineImage.addStringProperty("variation_medium_square");

        Entity dbCurrency = entity("DbCurrency");
        // notNull and unique allow at most one row per currency code.
        dbCurrency.addStringProperty("code").notNull().unique()
                .customType("java.util.Currency", CONV + "CodeConverter");
        dbCurrency.setActive(true);

        // Built by hand with id added last, so the key comes after the two years; column order
        // follows the order the properties are added.
        Entity drinkingWindow = schema.addEntity("DrinkingWindow");
        drinkingWindow.addIntProperty("start_year").notNull();
        drinkingWindow.addIntProperty("end_year").notNull();
        drinkingWindow.addLongProperty("id").primaryKey();
        drinkingWindow.setActive(true);

        Entity wineExplorerSearch = entity("WineExplorerSearch");
        // The entity stays in the schema but no entity class is written for it; its generated DAO
        // is removed at the end.
        wineExplorerSearch.setSkipGeneration(true);

        Entity country = entity("Country");
        country.addStringProperty("code");
        country.addStringProperty("name");
        country.addIntProperty("wines_count");

        Entity grape = entity("Grape");
        grape.addStringProperty("name");
        grape.addIntProperty("wines_count");

        Entity food = entity("Food");
        food.addStringProperty("name");
        Property foodImage = food.addStringProperty("background_image_id").getProperty();
        // The foreign key is kept in a local first so the to-one can name it; its String type
        // matches WineImage's String key.
        food.addToOne(wineImage, foodImage, "backgroundImage");

        Entity region = entity("Region");
        region.addStringProperty("name");
        region.addToOne(wineImage, region.addStringProperty("image_id").getProperty(), "wineImage");

        Entity wineType = entity("WineType");
        wineType.addToOne(wineImage, wineType.addStringProperty("background_image_id").getProperty(), "backgroundImage");

        Entity wineStyle = entity("WineStyle");
        wineStyle.addStringProperty("name");
        wineStyle.addStringProperty("country");
        enumProperty(wineStyle, "wine_type_id", "WineType", "Integer");
        // The region_id column is created inline and used at once as the key of the to-one named
        // local_region.
        wineStyle.addToOne(region, wineStyle.addLongProperty("region_id").getProperty(), "local_region");
        wineStyle.addToOne(wineImage, wineStyle.addStringProperty("background_image_id").getProperty(), "backgroundImage");

        Entity wineStyleFacts = entity("WineStyleFacts");
        wineStyleFacts.addLongProperty("style_id");
        wineStyleFacts.addStringProperty("fact");

        // Added without entity(), so it has no primary key property; each row only pairs a
        // style_id with a related_style_id.
        Entity wineStyleRelated = schema.addEntity("WineStyleRelated");
        wineStyleRelated.addLongProperty("style_id");
        wineStyleRelated.addLongProperty("related_style_id");

        Entity wineStyleLevel = entity("WineStyleLevel");
        wineStyleLevel.addIntProperty("thresholds_ratings_count");

        Entity foodToWineStyle = entity("FoodToWineStyle");
        foodToWineStyle.addLongProperty("foodId");
        foodToWineStyle.addLongProperty("wineStyleId");

        Entity grapeToWineStyle = entity("GrapeToWineStyle");
        grapeToWineStyle.addBooleanProperty("typically");
        grapeToWineStyle.addLongProperty("grapeId");
        grapeToWineStyle.addLongProperty("wineStyleId");

        Entity grapeToRegion = entity("GrapeToRegion");
        grapeToRegion.addLongProperty("grapeId");
        grapeToRegion.addLongProperty("regionId");

        Entity winery = entity("Winery");
        winery.addStringProperty("name");
        enumProperty(winery, "review_status", "WineryReviewStatus", "String");
        winery.setActive(true);

        Entity lightWinery = entity("LightWinery");
        lightWinery.addStringProperty("name");

        Entity grapeToWine = entity("GrapeToWine");
        // Both join properties are kept for the grape many-to-many on Wine below.
        Property grapeToWineGrape = grapeToWine.addLongProperty("grapeId").getProperty();
        Property grapeToWineWine = grapeToWine.addLongProperty("wineId").getProperty();

        Entity foodToWine = entity("FoodToWine");
        Property foodToWineFood = foodToWine.addLongProperty("foodId").getProperty();
        Property foodToWineWine = foodToWine.addLongProperty("wineId").getProperty();

        Entity wine = entity("Wine");
        wine.addStringProperty("name");
        Property wineStyleId = wine.addLongProperty("style_id").getProperty();
        enumProperty(wine, "type_id", "WineType", "Integer");
        Property wineryId = wine.addLongProperty("winery_id").getProperty();
        // Both this to-one and the next read the same winery_id column, so one stored id resolves
        // to either a Winery or a LightWinery row with that id.
        wine.addToOne(winery, wineryId, "local_winery");
        wine.addToOne(lightWinery, wineryId, "lightWinery");
        wine.addToOne(region, wine.addLongProperty("region_id").getProperty(), "local_region");
        wine.addToOne(wineStyle, wineStyleId, "wineStyle");
        // A wine's grapes are the GrapeToWine rows whose wineId equals the wine's id, resolved to
        // Grape rows by grapeId; setName fixes the generated accessor name.
        wine.addToMany(grape, grapeToWine, grapeToWineWine, grapeToWineGrape).setName("grapeList");
        wine.addToMany(food, foodToWine, foodToWineWine, foodToWineFood).setName("foodList");

        Entity vintageStatistics = entity("VintageStatistics");
        vintageStatistics.addFloatProperty("ratings_average");
        vintageStatistics.addIntProperty("ratings_count");

        Entity marketPrice = entity("MarketPrice");
        marketPrice.addFloatProperty("amount");
        marketPrice.addFloatProperty("discounted_from");
        enumProperty(marketPrice, "type", "PriceAvailabilityType", "String");

        Entity median = entity("Median");
        median.addFloatProperty("amount");

        Entity priceAvailability = entity("PriceAvailability");
        currency(priceAvailability, "currency");
        priceAvailability.addToOne(marketPrice, priceAvailability.addLongProperty("market_price_id").getProperty(), "marketPrice");
        priceAvailability.addToOne(median, priceAvailability.addLongProperty("median_id").getProperty(), "median");

        Entity vintage = entity("Vintage");
        // Index 0 is the id key that entity() added first; it serves as the foreign key of the two
        // to-ones below, so statistics and price availability are loaded by the vintage's own id.
        Property vintageId = vintage.getProperties().get(0);
        vintage.addStringProperty("name");
        vintage.addStringProperty("year");
        vintage.addToOne(wine, vintage.addLongProperty("wine_id").getProperty(), "local_wine");
        vintage.addToOne(vintageStatistics, vintageId, "local_statistics");
        vintage.addToOne(priceAvailability, vintageId, "priceAvailability");
        vintage.addToOne(wineImage, vintage.addStringProperty("image_id").getProperty(), "wineImage");

        // Keyed by local_id, so a review can be stored before it has a server id.
        Entity review = localEntity("Review");
        review.addStringProperty("note");
        review.addFloatProperty("rating");
        review.addLongProperty("vintageId");
        review.addLongProperty("user_vintage_id");
        review.addDateProperty("created_at");
        review.setActive(true);

        Entity labelScan = entity("LabelScan");
        enumProperty(labelScan, "match_status", "MatchStatus", "String");
        enumProperty(labelScan, "upload_status", "UploadStatus", "String");
        labelScan.addLongProperty("user_vintage_id");
        labelScan.addToOne(vintage, labelScan.addLongProperty("vintage_id").getProperty(), "vintage");
        labelScan.addToOne(wineImage, labelScan.addStringProperty("image_id").getProperty(), "wineImage");

        Entity place = localEntity("Place");
        place.addStringProperty("name");
        // The Address value is kept in a string column through AddressConverter.
        place.addStringProperty("address").customType(OTHER + "Address", CONV + "AddressConverter");
        place.addStringProperty("category");
        place.addStringProperty("foursquare");
        place.addDoubleProperty("lat");
        place.addDoubleProperty("lng");
        place.addStringProperty("website");
        place.setActive(true);

        Entity userVintage = localEntity("UserVintage");
        userVintage.addDateProperty("created_at");
        userVintage.addDateProperty("wishlisted_at");
        userVintage.addIntProperty("cellar_count");
        userVintage.addStringProperty("personal_note");
        userVintage.addLongProperty("label_id");
        // Each to-one below adds its own foreign-key column. label_id stays a plain column; the
        // LabelScan relation goes through local_label_id.
        userVintage.addToOne(vintage, userVintage.addLongProperty("vintage_id").getProperty(), "local_vintage");
        userVintage.addToOne(review, userVintage.addLongProperty("review_id").getProperty(), "local_review");
        userVintage.addToOne(labelScan, userVintage.addLongProperty("local_label_id").getProperty(), "labelScan");
        userVintage.addToOne(price, userVintage.addLongProperty("price_id").getProperty(), "local_price");
        userVintage.addToOne(place, userVintage.addLongProperty("place_id").getProperty(), "place");
        userVintage.addToOne(drinkingWindow, userVintage.addLongProperty("drinking_window_id").getProperty(), "drinkingWindow");
        userVintage.addToOne(corrections, userVintage.addLongProperty("corrections_id").getProperty(), "local_corrections");
        userVintage.addToOne(wineImage, userVintage.addStringProperty("image_id").getProperty(), "wineImage");

        Entity quickCompare = entity("QuickCompare");
        quickCompare.addToOne(labelScan, quickCompare.addLongProperty("label_id").getProperty(), "labelScan");
        quickCompare.addToOne(userVintage, quickCompare.addLongProperty("user_vintage_id").getProperty(), "userVintage");

        // Built by hand instead of localEntity so style_id comes right after the local_id key and
        // before id.
        Entity userWineStyle = schema.addEntity("UserWineStyle");
        userWineStyle.addLongProperty("local_id").primaryKey();
        Property userStyleId = userWineStyle.addLongProperty("style_id").getProperty();
        userWineStyle.addLongProperty("id");
        userWineStyle.addLongProperty("user_id");
        userWineStyle.addIntProperty("ratings_count");
        userWineStyle.addFloatProperty("ratings_average");
        Property rankingCountry = userWineStyle.addLongProperty("ranking_country_id").getProperty();
        Property rankingFriends = userWineStyle.addLongProperty("ranking_friends_id").getProperty();
        userWineStyle.addToOne(wineStyle, userStyleId, "wineStyle");
        // Two to-ones to Ranking through separate columns; their distinct names keep the generated
        // accessors apart.
        userWineStyle.addToOne(ranking, rankingCountry, "countryRanking");
        userWineStyle.addToOne(ranking, rankingFriends, "friendsRanking");

        Entity userCellar = entity("UserCellar");
        userCellar.addDateProperty("created_at");
        userCellar.addLongProperty("local_cellar_id");
        userCellar.addStringProperty("type");
        userCellar.addIntProperty("count");

        Entity expertReviewer = entity("ExpertReviewer");
        expertReviewer.addStringProperty("initials");

        Entity expertReview = entity("ExpertReview");
        expertReview.addLongProperty("vintageId");
        expertReview.addIntProperty("points");
        expertReview.addToOne(expertReviewer, expertReview.addLongProperty("expert_reviewer_id").getProperty(), "expertReviewer");

        Entity keyword = entity("Keyword");
        keyword.addStringProperty("keyword");
        keyword.addIntProperty("weight");
        keyword.addStringProperty("transliteration");

        Entity merchant = entity("Merchant");
        merchant.addDateProperty("created");
        merchant.addStringProperty("name");
        merchant.addStringProperty("country");
        merchant.addStringProperty("state");
        merchant.addStringProperty("description");
        merchant.addIntProperty("status");
        merchant.addToOne(wineImage, merchant.addStringProperty("image_id").getProperty(), "wineImage");

        Entity user = entity("User");
        user.addStringProperty("image_id");
        user.addIntProperty("purchase_order_count");

        Entity premiumSubscription = entity("PremiumSubscription");
        enumProperty(premiumSubscription, "name", "SubscriptionName", "String");
        premiumSubscription.addBooleanProperty("can_trial");
        premiumSubscription.addStringProperty("customer_id");
        premiumSubscription.addIntProperty("trial_period");
        // The generated class implements java.io.Serializable; Plan below does too.
        premiumSubscription.implementsSerializable();

        Entity plan = entity("Plan");
        currency(plan, "currency");
        plan.addFloatProperty("price_with_tax");
        enumProperty(plan, "renewal_period", "Term", "String");
        plan.implementsSerializable();
        Property planSubscription = plan.addLongProperty("premium_subscription_id").getProperty();
        // A subscription's available_plans are the Plan rows whose premium_subscription_id equals
        // the subscription's id.
        premiumSubscription.addToMany(plan, planSubscription, "available_plans");

        Entity volume = entity("Volume");
        volume.addStringProperty("name");
        volume.addStringProperty("short_name");

        Entity wineCritic = entity("WineCritic");
        wineCritic.addStringProperty("image_id");

        // With no argument this throws ArrayIndexOutOfBoundsException before anything is written;
        // mkdirs' result is ignored, so an existing folder is fine.
        File out = new File(args[0]);
        out.mkdirs();
        new DaoGenerator().generateAll(schema, out.getPath());
        // The generator writes into package folders, so the files sit under
        // out/com/android/vivino/databasemanager/vivinomodels.
        File dir = new File(out, PKG.replace('.', '/'));
        for (String twin : new String[] {"DaoMaster", "DaoSession", "DbCurrencyDao", "DrinkingWindowDao",
                "WineExplorerSearchDao"}) {
            // delete's result is ignored, so a file that was not written is passed over.
            // WineExplorerSearch.java needs no entry because skip-generation kept it from being
            // written.
            new File(dir, twin + ".java").delete();
        }
    }
}
