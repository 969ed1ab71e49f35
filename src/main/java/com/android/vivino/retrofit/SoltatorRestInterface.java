/*
 * Retrofit endpoints for the app's own backend: form-encoded POSTs to appv2 PHP actions and GETs
 * on api paths. Each method returns an unexecuted Call, which the caller runs with execute or
 * enqueue. Path placeholder names must match their @Path names exactly; both user_id and userId
 * appear here.
 */
package com.android.vivino.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import com.android.vivino.databasemanager.vivinomodels.Badges;
import com.android.vivino.jsonModels.GetFollowNumber;
import com.android.vivino.jsonModels.MyRatings;
import com.android.vivino.jsonModels.UserWineStyleVintages;
import com.android.vivino.restmanager.jsonModels.AddLightWine;
import com.android.vivino.restmanager.jsonModels.MessageOk;
import com.android.vivino.restmanager.vivinomodels.UserBackend;

import okhttp3.ResponseBody;

public interface SoltatorRestInterface {

    @FormUrlEncoded
    @POST("appv2/actions/forgot_password.php")
    Call<MessageOk> forgotPassword(@Field("email") String email);

    /**
     * The user id is a String that Retrofit URL-encodes into the path.
     */
    @GET("api/users/{user_id}/badges")
    Call<Badges[]> getEarnedBadges(@Path("user_id") String userId);

    /**
     * Same Badges array type as the earned list, but no user id is sent.
     */
    @GET("api/badges")
    Call<Badges[]> getUnEarnedBadges();

    /**
     * Ten form fields; the vintage is sent as a String while the wine type is an int.
     */
    @FormUrlEncoded
    @POST("appv2/actions/add_light_wine.php")
    Call<AddLightWine> addLightWine(@Field("user_id") long userId,
                   @Field("wine_name") String wineName,
                   @Field("server_id") long serverId,
                   @Field("vintage") String vintage,
                   @Field("winery") String winery,
                   @Field("wine_type_id") int wineTypeId,
                   @Field("country") String country,
                   @Field("region") String region,
                   @Field("grapes") String grapes,
                   @Field("comment") String comment);

    /**
     * The two booleans are sent as true or false query values.
     */
    @GET("api/users/{userId}")
    Call<UserBackend> getUserInfoSeo(@Path("userId") String userId,
                           @Query("include_relationship") boolean includeRelationship,
                           @Query("include_ranking") boolean includeRanking);

    /**
     * ownerId is a boxed Long; Retrofit leaves out a null query value, so owner_id can be omitted
     * while user_id is always sent.
     */
    @GET("appv2/actions/get_user_ratings_stat.php")
    Call<MyRatings> getUserRatingsStat(@Query("owner_id") Long ownerId,
                                      @Query("user_id") long userId);

    @GET("appv2/actions/get_follow_number.php")
    Call<GetFollowNumber> getFollowNumber();

    @GET("api/users/{userId}/wine-styles/{styleId}/vintages/_reviews")
    Call<UserWineStyleVintages[]> getUserWineStyleVintages(@Path("userId") long userId,
                                                             @Path("styleId") long styleId);

    @GET("api/keywords")
    @Streaming
    Call<ResponseBody> getKeywords();

    /**
     * Corrections refer to an existing vintage_id and carry no user id.
     */
    @FormUrlEncoded
    @POST("appv2/actions/add_wine_user_corrections.php")
    Call<MessageOk> addWineUserCorrections(@Field("vintage")String vintage,
                                              @Field("wine_name")String name,
                                              @Field("winery")String winery,
                                              @Field("wine_type_id")int wineTypeId,
                                              @Field("grapes")String grapes,
                                              @Field("country")String country,
                                              @Field("region")String region,
                                              @Field("vintage_id")long vintageId,
                                              @Field("comment")String comment);

}
