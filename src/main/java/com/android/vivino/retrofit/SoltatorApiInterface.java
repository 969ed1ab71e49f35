/*
 * Declares the backend's HTTP endpoints for Retrofit, which ApiClient turns into apiService over
 * its cached OkHttp client, header interceptor and shared Gson converter. Each method only builds
 * a Call, and nothing is sent until execute or enqueue. A Call runs once, so clone it to retry,
 * and enqueued callbacks arrive on the main thread. @Path arguments fill the URL template, and a
 * null @Query or @Field value is left out of the request, while primitive ones are always sent.
 * Replies are parsed into the Backend models, which add the server's nested objects to the
 * database classes they extend.
 */
package com.android.vivino.retrofit;

import com.android.vivino.databasemanager.vivinomodels.DbCurrency;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.PremiumSubscription;
import com.android.vivino.databasemanager.vivinomodels.Volume;
import com.android.vivino.jsonModels.DealResponse;
import com.android.vivino.jsonModels.ExpressShipping;
import com.android.vivino.jsonModels.MerchantCheckoutPricesAndAvailability;
import com.android.vivino.jsonModels.PlaceBackend;
import com.android.vivino.jsonModels.Promo;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.PurchaseOrderFull;
import com.android.vivino.jsonModels.PurchaseOrderPreFill;
import com.android.vivino.jsonModels.SubscriptionBody;
import com.android.vivino.jsonModels.VCPriceCalculation;
import com.android.vivino.requestbodies.AddPlaceBody;
import com.android.vivino.requestbodies.AddPriceUserVintageBody;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.requestbodies.CreateNewVintageBody;
import com.android.vivino.requestbodies.LocationUserVintageBody;
import com.android.vivino.requestbodies.PostCartBody;
import com.android.vivino.requestbodies.PutCartBody;
import com.android.vivino.requestbodies.WishlistUserVintageBody;
import com.android.vivino.restmanager.jsonModels.MenuScanBasic;
import com.android.vivino.restmanager.jsonModels.MenuScanFull;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CountryBackend;
import com.android.vivino.restmanager.jsonModels.PriceAvailabilityResponse;
import com.android.vivino.restmanager.vivinomodels.ExploreResult;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.android.vivino.restmanager.vivinomodels.FoodBackend;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;
import com.android.vivino.restmanager.vivinomodels.ReviewBackend;
import com.android.vivino.restmanager.vivinomodels.TopListBackend;
import com.android.vivino.restmanager.vivinomodels.UserBackend;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.restmanager.vivinomodels.UserWineStyleBackend;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.restmanager.vivinomodels.WineCriticBackend;
import com.android.vivino.restmanager.vivinomodels.WineStyleBackend;
import com.android.vivino.restmanager.vivinomodels.WineStyleLevelBackend;
import com.android.vivino.restmanager.vivinomodels.WineTypeBackend;
import com.android.vivino.restmanager.vivinomodels.WineryBackend;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The app's REST API: reference data, user vintages, places, prices, carts, checkout, premium and
 * the market's lists. The keyword list is on SoltatorRestInterface.
 */
public interface SoltatorApiInterface {

    /**
     * Both flags are primitives, so both always go out; for example getCountries(true, false)
     * requests api/countries?include_regions=true&include_currency=false. The reply is parsed as
     * an array rather than a list.
     */
    @GET("api/countries")
    Call<CountryBackend[]> getCountries(@Query("include_regions") boolean includeRegions,
                                        @Query("include_currency") boolean includeCurrency);

    /**
     * Parsed straight into the database currency model, with no Backend subclass in between.
     */
    @GET("api/currencies")
    Call<List<DbCurrency>> getDbCurrencies();

    /**
     * Each level carries its ratings-count threshold in the nested thresholds object.
     */
    @GET("api/wine-style-levels")
    Call<List<WineStyleLevelBackend>> getWineStyleLevels();

    /**
     * Takes no parameters and parses the reply as an array of the plain database grape model.
     */
    @GET("api/grapes")
    Call<Grape[]> getAllGrapes();

    /**
     * Each food comes with its background image object.
     */
    @GET("api/foods")
    Call<List<FoodBackend>> getFoods();

    /**
     * The reply is read one style at a time with a JsonReader.
     */
    @GET("api/wine-styles")
    @Streaming
    Call<ResponseBody> getWineStyles();

    /**
     * Same endpoint as getWineStyles, but Gson builds the whole list in memory at once instead of
     * reading one style at a time.
     */
    @GET("api/wine-styles")
    Call<List<WineStyleBackend>> getWineStylesNoStream();

    /**
     * Each type comes with its background image object.
     */
    @GET("api/wine-types")
    Call<List<WineTypeBackend>> getWineTypes();

    /**
     * Takes no parameters and parses the reply into the database volume model.
     */
    @GET("api/volumes")
    Call<List<Volume>> getVolumes();

    /**
     * Each critic comes with its image object.
     */
    @GET("api/wine-critics")
    Call<List<WineCriticBackend>> getWineCritics();

    /**
     * Gives one entry per style, each with the user's country and friends rankings.
     */
    @GET("api/users/{user_id}/wine-styles")
    Call<List<UserWineStyleBackend>> getUserStyles(@Path("user_id") long userId);

    /**
     * styleId is a boxed Long, and Retrofit rejects a null path value with an
     * IllegalArgumentException instead of sending the request.
     */
    @GET("api/users/{user_id}/wine-styles/{style_id}")
    Call<UserWineStyleBackend> getUserStyle(@Path("user_id") long userId, @Path("style_id") Long styleId);

    /**
     * Creates the user vintage of a vintage, with its place, label, price and note.
     */
    @POST("api/users/{user_id}/vintages/{vintage_id}")
    Call<UserVintageBackend> addWine(@Path("user_id") long userId, @Path("vintage_id") Long vintageId,
                                     @Body AddWineBody body);

    /**
     * The flag is primitive, so include_vintage always goes out as true or false.
     */
    @GET("api/user-vintages/{user_vintage_id}")
    Call<UserVintageBackend> getUserVintage(@Path("user_vintage_id") long userVintageId,
                                            @Query("include_vintage") boolean includeVintage);

    /**
     * A null boxed id fails the same way as any other null path value. The body is serialized to
     * JSON by the shared Gson.
     */
    @PUT("api/user-vintages/{user_vintage_id}/price")
    Call<UserVintageBackend> addPriceUserVintage(@Path("user_vintage_id") Long userVintageId,
                                                 @Body AddPriceUserVintageBody body);

    /**
     * Sends the location body as JSON in a PUT and parses the reply as the user vintage.
     */
    @PUT("api/user-vintages/{user_vintage_id}/location")
    Call<UserVintageBackend> locationUserVintage(@Path("user_vintage_id") Long userVintageId,
                                                 @Body LocationUserVintageBody body);

    /**
     * The wishlist state goes in the JSON body, and the reply is parsed as the user vintage.
     */
    @PUT("api/user-vintages/{user_vintage_id}/wishlist")
    Call<UserVintageBackend> wishlistUserVintage(@Path("user_vintage_id") Long userVintageId,
                                                 @Body WishlistUserVintageBody body);

    /**
     * Points the user vintage at another vintage, e.g. the one created for the right wine.
     */
    @FormUrlEncoded
    @PUT("api/user-vintages/{user_vintage_id}/vintage")
    Call<UserVintageBackend> changeVintageForUserVintage(@Path("user_vintage_id") Long userVintageId,
                                                         @Field("vintage_id") long vintageId);

    /** A user's wishlisted wines; the user is named by id or SEO name. */
    @GET("api/users/{user}/wishlist")
    Call<List<UserVintageBackend>> getWishlist(@Path("user") String idOrSeoName);

    /**
     * Sent as a form: rating 4.5 with note "Dry" becomes rating=4.5&note=Dry, and a null note is
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("api/user-vintages/{user_vintage_id}/reviews")
    Call<ReviewBackend> createReview(@Path("user_vintage_id") Long userVintageId,
                                     @Field("rating") float rating,
                                     @Field("note") String note);

    /**
     * The place to add is the JSON body, and the reply is parsed as a place model rather than a
     * Backend subclass.
     */
    @POST("api/users/{user_id}/places")
    Call<PlaceBackend> addPlace(@Path("user_id") long userId, @Body AddPlaceBody body);

    /**
     * The body holds the settings to change, for example {"is_age_verified":true}.
     */
    @PUT("api/users/{user_id}/settings")
    Call<UserBackend> updateUserSettings(@Path("user_id") long userId, @Body JsonObject settings);

    /**
     * vintageId is a String and is URL-encoded into the path. Passing TopListInclude.reference
     * sends include_toplists=reference, and a null currency, country, state or include value is
     * dropped from the query.
     */
    @GET("api/vintages/{vintage_id}")
    Call<VintageBackend> getVintageDetails(@Path("vintage_id") String vintageId,
                                           @Query("include_prices") boolean includePrices,
                                           @Query("include_toplists") TopListInclude includeTopLists,
                                           @Query("include_reviews") boolean includeReviews,
                                           @Query("price_currency") String priceCurrency,
                                           @Query("shipping_country") String shippingCountry,
                                           @Query("state") String state);

    /**
     * wineryId is boxed, so a null value fails in Retrofit before any request is made.
     */
    @GET("api/wineries/{winery_id}")
    Call<WineryBackend> getWineryDetails(@Path("winery_id") Long wineryId);

    /**
     * year is a path string, so wine 42 with year "2015" gives api/wines/42/vintages/2015. The
     * body supplies the rest of the new vintage.
     */
    @POST("api/wines/{wine_id}/vintages/{year}")
    Call<VintageBackend> createNewVintage(@Path("wine_id") Long wineId, @Path("year") String year,
                                          @Body CreateNewVintageBody body);

    /**
     * Searches vintages by wine style, wine type, grape, price, rating, country, food, year,
     * merchant and region. A null filter is left out of the query.
     */
    @GET("api/explore")
    Call<ExploreResult> explore(@Query("start") int start,
                                @Query("limit") int limit,
                                @Query("wine_style_ids[]") List<Long> wineStyleIds,
                                @Query("wine_type_ids[]") List<Integer> wineTypeIds,
                                @Query("grape_ids[]") List<Long> grapeIds,
                                @Query("price_range_min") Float minPrice,
                                @Query("price_range_max") Float maxPrice,
                                @Query("with_price") boolean withPrice,
                                @Query("state") String state,
                                @Query("min_rating") Float minRating,
                                @Query("max_rating") Float maxRating,
                                @Query("order_by") String orderBy,
                                @Query("order") String order,
                                @Query("view_type") String viewType,
                                @Query("country_codes[]") List<String> countryCodes,
                                @Query("food_pairing_ids[]") List<Long> foodPairingIds,
                                @Query("wine_years[]") List<Integer> wineYears,
                                @Query("merchant_id") Long merchantId,
                                @Query("region_ids[]") List<Long> regionIds);

    /**
     * The explorer's price range (suggested bounds and whole range) for a currency code.
     */
    @GET("api/price-range")
    Call<PriceRange> getPriceRange(@Query("currency") String currency);

    /**
     * The market prices of the vintages where the user shops.
     */
    @GET("api/price-availability")
    Call<PriceAvailabilityResponse> getPriceAvailability(@Query("vintage_ids[]") List<Long> vintageIds,
                                                         @Query("shipping_country") String shippingCountry,
                                                         @Query("shipping_state") String shippingState);

    /**
     * Asks for the offers for one vintage at the shipping location given; a null country or state
     * is omitted.
     */
    @GET("api/vintages/{vintage_id}/checkout-prices")
    Call<MerchantCheckoutPricesAndAvailability> getMerchantCheckoutPricesAndAvailability(@Path("vintage_id") long vintageId,
                                                                                         @Query("shipping_country") String shippingCountry,
                                                                                         @Query("shipping_state") String shippingState);

    /**
     * The price of a quantity of the bottle size the price is for. A null quantity gives the
     * price's own minimum.
     */
    @GET("api/prices/{price_id}/calculation")
    Call<VCPriceCalculation> calculatePrice(@Path("price_id") long priceId,
                                            @Query("quantity") Integer quantity,
                                            @Query("coupon_code") String couponCode,
                                            @Query("shipping_country") String shippingCountry,
                                            @Query("shipping_state") String shippingState,
                                            @Query("assume_premium") boolean assumePremium);

    /**
     * The map is serialized as one flat JSON object of strings. The reply body is discarded, so
     * only the status code matters.
     */
    @POST("api/prices/{price_id}/clicks")
    Call<Void> sendPriceClickEvent(@Path("price_id") long priceId, @Body Map<String, String> body);

    /**
     * The item goes in the JSON body and the shipping location in the query. The reply is parsed
     * as the full cart with its totals.
     */
    @POST("api/carts/items")
    Call<CartBackend> addItemToCart(@Body PostCartBody body,
                                    @Query("shipping_country") String shippingCountry,
                                    @Query("shipping_state") String shippingState);

    /**
     * Reads a cart by its id; the reply carries the cart's validity, totals and coupon state.
     */
    @GET("api/carts/{cart_id}")
    Call<CartBackend> getCart(@Path("cart_id") long cartId);

    /**
     * Sends the body as JSON in a PUT and parses the reply as the cart.
     */
    @PUT("api/carts/{cart_id}")
    Call<CartBackend> updateCart(@Path("cart_id") long cartId, @Body PutCartBody body);

    /** Sets an item's price and bottle count; a count of 0 removes the item. */
    @PUT("api/carts/{cart_id}/items/{item_id}")
    Call<CartBackend> updateCartItem(@Path("cart_id") long cartId, @Path("item_id") long itemId, @Body PostCartBody body);

    /**
     * Posts the purchase body for the cart and parses the reply as the full purchase order.
     */
    @POST("api/carts/{cart_id}/checkout")
    Call<PurchaseOrderFull> checkoutCart(@Path("cart_id") long cartId, @Body PurchaseOrderBody body);

    /**
     * Takes no parameters and parses the reply as the values that prefill the purchase order.
     */
    @GET("api/purchase-orders/prefill")
    Call<PurchaseOrderPreFill> getPurchaseOrderPrefill();

    /**
     * A null country is dropped, which leaves the query empty.
     */
    @GET("api/express-shipping")
    Call<ExpressShipping> getExpressShipping(@Query("shipping_country") String shippingCountry);

    /**
     * Unlike subscribePremium, userId is boxed here, so a null value makes Retrofit throw instead
     * of sending.
     */
    @GET("api/users/{user_id}/subscriptions")
    Call<PremiumSubscription> getSubscriptions(@Path("user_id") Long userId);

    /**
     * The subscription request goes in the JSON body, and the reply is parsed as the subscription.
     */
    @POST("api/users/{user_id}/subscriptions")
    Call<PremiumSubscription> subscribePremium(@Path("user_id") long userId, @Body SubscriptionBody body);

    /**
     * country and shipping_country are separate parameters, and any null one is left out.
     */
    @GET("api/deals")
    Call<List<DealResponse>> getDeals(@Query("country") String country,
                                      @Query("shipping_country") String shippingCountry,
                                      @Query("shipping_state") String shippingState);

    /**
     * Same query shape as getDeals, but the reply is parsed as promos.
     */
    @GET("api/promos")
    Call<List<Promo>> getPromos(@Query("country") String country,
                                @Query("shipping_country") String shippingCountry,
                                @Query("shipping_state") String shippingState);

    /**
     * Paged by start and limit, which are always sent. A null search text drops q, so (null, 0,
     * 20, ...) asks with start=0&limit=20 only.
     */
    @GET("api/merchants")
    Call<List<MerchantBackend>> getMerchants(@Query("q") String query,
                                             @Query("start") int start,
                                             @Query("limit") int limit,
                                             @Query("shipping_country") String shippingCountry,
                                             @Query("shipping_state") String shippingState);

    /**
     * topListId is a String and is URL-encoded into the path.
     */
    @GET("api/toplists/{toplist_id}")
    Call<TopListBackend> getTopList(@Path("toplist_id") String topListId);

    /**
     * Lists of one type ("editorial", "discount", "computational") for a country.
     */
    @GET("api/toplists")
    Call<List<TopListBackend>> getTopLists(@Query("language") String language,
                                           @Query("type") String type,
                                           @Query("country") String country,
                                           @Query("state") String state,
                                           @Query("include_items") boolean includeItems);

    /**
     * A null price bound is omitted from the query. limit is always sent, so 10 gives limit=10.
     */
    @GET("api/recommendations")
    Call<List<VintageBackend>> getUserRecommendations(@Query("language") String language,
                                                      @Query("price_range_min") Double minPrice,
                                                      @Query("price_range_max") Double maxPrice,
                                                      @Query("limit") int limit);

    /**
     * Multipart upload: the image part is sent as given, while the location and format go in the
     * query. The reply is the basic scan, which getMenuScan can poll by id.
     */
    @Multipart
    @POST("api/menu-scans")
    Call<MenuScanBasic> uploadMenuImageFile(@Query("latitude") double latitude,
                                            @Query("longitude") double longitude,
                                            @Query("accuracy") float accuracy,
                                            @Query("format") String format,
                                            @Part MultipartBody.Part image);

    /**
     * Answers 204 while the scan is still being matched.
     */
    @GET("api/menu-scans/{menu_scan_id}")
    Call<MenuScanFull> getMenuScan(@Path("menu_scan_id") int menuScanId);
}
