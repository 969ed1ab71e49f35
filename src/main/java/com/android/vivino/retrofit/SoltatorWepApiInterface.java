/*
 * Fetches the checkout promotions from the web API as a list of Promo objects.
 */
package com.android.vivino.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;

import com.android.vivino.jsonModels.Promo;

import java.util.List;

public interface SoltatorWepApiInterface {

    @GET("api/promos/soltator_checkout")
    Call<List<Promo>> getPromos();
}
