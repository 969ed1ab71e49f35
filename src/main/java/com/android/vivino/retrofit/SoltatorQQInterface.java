/*
 * Retrofit call that fetches a QQ user's profile as QQUser, using the app id, access token and
 * open id.
 */
package com.android.vivino.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.android.vivino.jsonModels.QQUser;

public interface SoltatorQQInterface {  //QQ Http接口

    @GET("user/get_user_info")
    Call<QQUser> getUserInfo(@Query("oauth_consumer_key") String appId,
                           @Query("access_token") String accessToken,
                           @Query("openid") String openId);

}
