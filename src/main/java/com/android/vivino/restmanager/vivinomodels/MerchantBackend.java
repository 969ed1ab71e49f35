package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Merchant;
import com.android.vivino.retrofit.ApiClient;

/**
 * A merchant as the server returns it; saved as a Merchant.
 */
public class MerchantBackend extends Merchant {

    public WineImageBackend image;
    public boolean hidden;

    public MerchantBackend getCopy() {
        return ApiClient.gson.fromJson(ApiClient.gson.toJson(this), MerchantBackend.class);
    }
}
