package com.android.vivino.helpers;

import android.util.Log;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;
import com.android.vivino.databasemanager.vivinomodels.MarketPrice;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.MerchantCheckoutPricesAndAvailability;
import com.android.vivino.jsonModels.MerchantWithCheckoutPrices;
import com.android.vivino.retrofit.ApiClient;

import java.io.IOException;

import retrofit2.Response;

/**
 * Keeps the stored prices of vintages up to date.
 */
public final class PriceHelper {

    private static final String TAG = PriceHelper.class.getSimpleName();

    private PriceHelper() {
    }

    /**
     * Stores the cheapest price the merchants ask for the vintage in the user's country as its
     * market price; the stored median stays.
     */
    public static void updatePrice(long vintageId) {
        try {
            Response<MerchantCheckoutPricesAndAvailability> response = ApiClient.getInstance().apiService.getMerchantCheckoutPricesAndAvailability(vintageId,
                    MainApplication.getCountryCode(), ApiClient.getInstance().getPreferences().getString("pref_key_state", null)).execute();
            if (!response.isSuccessful() || response.body().merchants_with_prices == null) {
                return;
            }
            CheckoutPrice cheapest = null;
            for (MerchantWithCheckoutPrices merchant : response.body().merchants_with_prices) {
                if (merchant.prices != null) {
                    for (CheckoutPrice price : merchant.prices) {
                        if (cheapest == null || price.amount < cheapest.amount) {
                            cheapest = price;
                        }
                    }
                }
            }
            if (cheapest == null) {
                return;
            }
            DaoSession.marketPriceDao.insertOrReplace(new MarketPrice(vintageId, cheapest.amount, cheapest.discount_from_price, PriceAvailabilityType.vc));
            PriceAvailability stored = DaoSession.priceAvailabilityDao.load(vintageId);
            DaoSession.priceAvailabilityDao.insertOrReplace(new PriceAvailability(vintageId, cheapest.currency, vintageId, stored == null ? null : stored.getMedian_id()));
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }
}
