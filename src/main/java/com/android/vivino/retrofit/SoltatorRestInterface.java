package com.android.vivino.retrofit;

import c.b.e;
import c.b.f;
import c.b.o;
import c.b.s;
import c.b.t;
import c.b.w;

import com.android.vivino.databasemanager.vivinomodels.Badges;
import com.android.vivino.jsonModels.GetFollowNumber;
import com.android.vivino.jsonModels.MyRatings;
import com.android.vivino.jsonModels.UserWineStyleVintages;
import com.android.vivino.restmanager.jsonModels.AddLightWine;
import com.android.vivino.restmanager.jsonModels.MessageOk;
import com.android.vivino.restmanager.vivinomodels.UserBackend;

import okhttp3.ResponseBody;

public interface SoltatorRestInterface {

    @e
    @o(a = "appv2/actions/forgot_password.php")
    c.b_2<MessageOk> forgotPassword(@c.b.c_2(a = "email") String email);

    @f(a = "api/users/{user_id}/badges")
    c.b_2<Badges[]> getEarnedBadges(@s(a = "user_id") String userId);

    /**
     * Sends no user id; it asks for the whole badge list under api/badges.
     */
    @f(a = "api/badges")
    c.b_2<Badges[]> getUnEarnedBadges();

    /**
     * The wine is described by free-text fields; only the type is an int id.
     */
    @e
    @o(a = "appv2/actions/add_light_wine.php")
    c.b_2<AddLightWine> addLightWine(@c.b.c_2(a = "user_id") long userId,
                   @c.b.c_2(a = "wine_name") String wineName,
                   @c.b.c_2(a = "server_id") long serverId,
                   @c.b.c_2(a = "vintage") String vintage,
                   @c.b.c_2(a = "winery") String winery,
                   @c.b.c_2(a = "wine_type_id") int wineTypeId,
                   @c.b.c_2(a = "country") String country,
                   @c.b.c_2(a = "region") String region,
                   @c.b.c_2(a = "grapes") String grapes,
                   @c.b.c_2(a = "comment") String comment);

    @f(a = "api/users/{userId}")
    c.b_2<UserBackend> getUserInfoSeo(@s(a = "userId") String userId,
                           @t(a = "include_relationship") boolean includeRelationship,
                           @t(a = "include_ranking") boolean includeRanking);

    /**
     * ownerId is a boxed Long and may be null, unlike the primitive userId.
     */
    @f(a = "appv2/actions/get_user_ratings_stat.php")
    c.b_2<MyRatings> getUserRatingsStat(@t(a = "owner_id") Long ownerId,
                                      @t(a = "user_id") long userId);

    @f(a = "appv2/actions/get_follow_number.php")
    c.b_2<GetFollowNumber> getFollowNumber();

    /**
     * Both ids fill path segments; "_reviews" is a literal segment.
     */
    @f(a = "api/users/{userId}/wine-styles/{styleId}/vintages/_reviews")
    c.b_2<UserWineStyleVintages[]> getUserWineStyleVintages(@s(a = "userId") long userId,
                                                             @s(a = "styleId") long styleId);

    /**
     * The reply is kept as a raw ResponseBody and not decoded into a model.
     */
    @f(a = "api/keywords")
    @w
    c.b_2<ResponseBody> getKeywords();

    /**
     * Starts with vintage and has no user_id or server_id, unlike addLightWine, so arguments are
     * not interchangeable.
     */
    @e
    @o(a = "appv2/actions/add_wine_user_corrections.php")
    c.b_2<MessageOk> addWineUserCorrections(@c.b.c_2(a = "vintage")String vintage,
                                              @c.b.c_2(a = "wine_name")String name,
                                              @c.b.c_2(a = "winery")String winery,
                                              @c.b.c_2(a = "wine_type_id")int wineTypeId,
                                              @c.b.c_2(a = "grapes")String grapes,
                                              @c.b.c_2(a = "country")String country,
                                              @c.b.c_2(a = "region")String region,
                                              @c.b.c_2(a = "vintage_id")long vintageId,
                                              @c.b.c_2(a = "comment")String comment);

}
