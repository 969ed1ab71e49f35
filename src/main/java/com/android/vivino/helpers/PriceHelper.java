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
import com.android.vivino.restmanager.jsonModels.PriceAvailabilityBackend;
import com.android.vivino.restmanager.jsonModels.PriceAvailabilityResponse;
import com.android.vivino.retrofit.ApiClient;

import java.io.IOException;
import java.util.Currency;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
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
     * market price, or none when no merchant asks one.
     */
    public static void updatePrice(long vintageId) {
        try {
            Response<MerchantCheckoutPricesAndAvailability> response = ApiClient.getInstance().apiService.getMerchantCheckoutPricesAndAvailability(vintageId,
                    MainApplication.getCountryCode(), ApiClient.getInstance().getPreferences().getString("pref_key_state", null)).execute();
            if (!response.isSuccessful() || response.body().merchants_with_prices == null) {
                return;
            }
            CheckoutPrice cheapest = getCheckoutPrice(response.body());
            if (cheapest == null) {
                cheapest = new CheckoutPrice();
            }
            storeMarketPrice(vintageId, cheapest.id, cheapest.currency, cheapest.amount, cheapest.discount_from_price, PriceAvailabilityType.vc);
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }

    /** The cheapest price any merchant asks, or null. */
    public static CheckoutPrice getCheckoutPrice(MerchantCheckoutPricesAndAvailability prices) {
        CheckoutPrice cheapest = null;
        for (MerchantWithCheckoutPrices merchant : prices.merchants_with_prices) {
            if (merchant.prices != null) {
                for (CheckoutPrice price : merchant.prices) {
                    if (cheapest == null || price.amount < cheapest.amount) {
                        cheapest = price;
                    }
                }
            }
        }
        return cheapest;
    }

    /** Hears the market prices of vintages; null when they could not be had. */
    public interface PriceAvailabilityCallback {
        void onPriceAvailability(PriceAvailabilityResponse priceAvailability);
    }

    /**
     * The market prices of the vintages where the user shops, as the server has them now.
     */
    public static PriceAvailabilityResponse fetchPriceAvailability(List<Long> vintageIds) throws IOException {
        Response<PriceAvailabilityResponse> response = priceAvailabilityCall(vintageIds).execute();
        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * Stores a vintage's market price, or none for an entry without a price; its stored median
     * stays.
     */
    public static void storePriceAvailability(long vintageId, PriceAvailabilityBackend priceAvailability, String market) {
        if (priceAvailability == null) {
            return;
        }
        PriceAvailabilityBackend.Price price = priceAvailability.price != null ? priceAvailability.price : new PriceAvailabilityBackend.Price();
        storeMarketPrice(vintageId, price.id, priceAvailability.currency, price.amount, price.discounted_from, price.type);
    }

    /**
     * Stores the price under its own id as the vintage's market price; a price without an id
     * leaves the vintage without one. Stored rows are updated in place, so a vintage already on
     * screen shows the new price; the stored median stays.
     */
    private static void storeMarketPrice(long vintageId, Long priceId, Currency currency, float amount, Float discountedFrom, PriceAvailabilityType type) {
        if (priceId != null) {
            MarketPrice marketPrice = DaoSession.marketPriceDao.load(priceId);
            if (marketPrice == null) {
                marketPrice = new MarketPrice(priceId);
            }
            marketPrice.setAmount(amount);
            marketPrice.setDiscounted_from(discountedFrom);
            marketPrice.setType(type);
            DaoSession.marketPriceDao.insertOrReplace(marketPrice);
        }
        PriceAvailability stored = DaoSession.priceAvailabilityDao.load(vintageId);
        if (stored == null) {
            stored = new PriceAvailability(vintageId);
        }
        stored.setCurrency(currency);
        stored.setMarket_price_id(priceId);
        DaoSession.priceAvailabilityDao.insertOrReplace(stored);
    }

    /**
     * Fetches and stores the market prices of the vintages in the background, then tells the
     * callback.
     */
    public static void loadPriceAvailability(List<Long> vintageIds, final PriceAvailabilityCallback callback) {
        priceAvailabilityCall(vintageIds).enqueue(new Callback<PriceAvailabilityResponse>() {
            @Override
            public void onResponse(Call<PriceAvailabilityResponse> call, Response<PriceAvailabilityResponse> response) {
                final PriceAvailabilityResponse body = response.isSuccessful() ? response.body() : null;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        store(body);
                        callback.onPriceAvailability(body);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<PriceAvailabilityResponse> call, Throwable t) {
                callback.onPriceAvailability(null);
            }
        });
    }

    /**
     * Fetches and stores the market prices of the vintages, on the calling thread.
     */
    public static void refreshPrices(List<Long> vintageIds) {
        try {
            store(fetchPriceAvailability(vintageIds));
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }

    private static void store(PriceAvailabilityResponse priceAvailability) {
        if (priceAvailability != null && priceAvailability.vintages != null) {
            for (Map.Entry<Long, PriceAvailabilityBackend> entry : priceAvailability.vintages.entrySet()) {
                storePriceAvailability(entry.getKey(), entry.getValue(), priceAvailability.market);
            }
        }
    }

    private static Call<PriceAvailabilityResponse> priceAvailabilityCall(List<Long> vintageIds) {
        return ApiClient.getInstance().apiService.getPriceAvailability(vintageIds, MainApplication.getCountryCode(),
                ApiClient.getInstance().getPreferences().getString("pref_key_state", null));
    }
}
