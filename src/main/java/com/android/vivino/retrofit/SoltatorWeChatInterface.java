package com.android.vivino.retrofit;

import c.b.f;
import c.b.t;

import com.android.vivino.jsonModels.WeiXinToken;
import com.android.vivino.jsonModels.WeiXinUser;

public interface SoltatorWeChatInterface {  //微信的Http接口

    /**
     * Swaps a code for a token. grantType comes from the caller and is not fixed here.
     */
    @f(a = "sns/oauth2/access_token")
    c.b_2<WeiXinToken> getWeixinToken(@t(a = "appid") String appId,
                                         @t(a = "secret") String secret,
                                         @t(a = "code") String code,
                                         @t(a = "grant_type") String grantType);

    /**
     * Needs the access token together with the matching openid.
     */
    @f(a = "sns/userinfo")
    c.b_2<WeiXinUser> getWeixinUserInfo(@t(a = "access_token") String accessToken,
                                           @t(a = "openid") String openId);

}
