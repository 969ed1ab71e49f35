/*
 * Requests a translation access token by POST, sending the subscription key as a fixed header.
 */
package com.android.vivino.retrofit;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SoltatorTranslateTokenRestInterface {

    @Headers("Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY")
    @POST("issueToken/")
    Call<String> issueToken();
}
