package com.android.vivino.retrofit;

import c.b.f;
import c.b.t;

import com.android.vivino.jsonModels.QQUser;

public interface SoltatorQQInterface {  //QQ Http接口

    /**
     * QQ user info lookup; the app id is sent under oauth_consumer_key.
     */
    @f(a = "user/get_user_info")
    c.b_2<QQUser> getUserInfo(@t(a = "oauth_consumer_key") String appId,
                           @t(a = "access_token") String accessToken,
                           @t(a = "openid") String openId);

}
