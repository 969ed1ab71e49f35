/*
 * WeChat OAuth calls, used in order: exchange an authorization code for a WeiXinToken, then pass
 * that token's access token and open id to fetch the user's profile.
 */
package com.android.vivino.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.android.vivino.jsonModels.WeiXinToken;
import com.android.vivino.jsonModels.WeiXinUser;

public interface SoltatorWeChatInterface {  //微信的Http接口

    /**
     * The app secret and code are sent as query parameters in the URL.
     */
    @GET("sns/oauth2/access_token")
    Call<WeiXinToken> getWeixinToken(@Query("appid") String appId,
                                         @Query("secret") String secret,
                                         @Query("code") String code,
                                         @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Call<WeiXinUser> getWeixinUserInfo(@Query("access_token") String accessToken,
                                           @Query("openid") String openId);

}
