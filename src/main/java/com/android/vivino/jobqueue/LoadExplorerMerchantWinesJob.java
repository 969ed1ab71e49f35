package com.android.vivino.jobqueue;

import android.support.v4.util.LongSparseArray;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.MerchantCheckoutPricesAndAvailability;
import com.android.vivino.jsonModels.MerchantWithCheckoutPrices;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.ExploreResult;
import com.android.vivino.restmanager.vivinomodels.MatchBackend;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.android.vivino.retrofit.ApiClient;
import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Finds the best rated wines a merchant sells, by style, wine type and price, and stores them
 * with the merchant's price of each.
 */
public class LoadExplorerMerchantWinesJob extends NetworkJob {

    private final long merchantId;
    public List<Long> styleIds;
    public List<Integer> wineTypeIds;
    /** Only these vintages, when set. */
    public List<Long> filterIds;
    /** Only wines with a price. */
    public boolean withPrice;
    /** Whether the price range set is applied. */
    public boolean priceFilterEnabled = true;
    private Float minPrice;
    private Float maxPrice;
    private int limit = 10;
    /** Fewer wines found than this count as none. */
    private int minimum;

    /** The wines found, best rated first. */
    public final List<Vintage> vintages = new ArrayList<>();
    /** The merchant's price of each wine found. */
    public final LongSparseArray<CheckoutPrice> pricesByVintageId = new LongSparseArray<>();

    public LoadExplorerMerchantWinesJob(long merchantId) {
        super(new Params(10).requireNetwork());
        this.merchantId = merchantId;
    }

    /** Looks at the limit best rated wines, and finds none unless the merchant sells the minimum. */
    public void setPagination(int limit, int minimum) {
        this.limit = limit;
        this.minimum = minimum;
    }

    public void setStyleId(long styleId) {
        styleIds = Collections.singletonList(styleId);
    }

    public void setPriceRange(PriceRange priceRange) {
        setPriceBounds((float) priceRange.defaults.minimum, (float) priceRange.defaults.maximum);
    }

    /** Null bounds leave the price open. */
    public void setPriceBounds(Float min, Number max) {
        minPrice = min;
        maxPrice = max == null ? null : max.floatValue();
    }

    @Override
    public final void runJob() throws IOException {
        String state = Address.getStateCode(ApiClient.getInstance().getPreferences().getString("pref_key_state", null), MainApplication.getAppContext());
        Response<ExploreResult> response = ApiClient.getInstance().apiService.explore(0, limit, styleIds, wineTypeIds, null,
                priceFilterEnabled ? minPrice : null, priceFilterEnabled ? maxPrice : null, withPrice, state, null, null, "ratings_average", "desc", null, null, null, null, null, null).execute();
        if (!response.isSuccessful() || response.body().matches == null) {
            return;
        }
        for (MatchBackend match : response.body().matches) {
            if (filterIds != null && !filterIds.contains(match.vintage.getId())) {
                continue;
            }
            Response<MerchantCheckoutPricesAndAvailability> prices = ApiClient.getInstance().apiService.getMerchantCheckoutPricesAndAvailability(match.vintage.getId(),
                    MainApplication.getCountryCode(), state).execute();
            if (prices.isSuccessful() && prices.body().merchants_with_prices != null) {
                for (MerchantWithCheckoutPrices merchant : prices.body().merchants_with_prices) {
                    if (merchant.merchant.getId() == merchantId && merchant.prices != null && !merchant.prices.isEmpty()) {
                        vintages.add(VintageHelper.saveVintage(match.vintage));
                        pricesByVintageId.put(match.vintage.getId(), merchant.prices.get(0));
                    }
                }
            }
        }
        if (vintages.size() < minimum) {
            vintages.clear();
        }
    }
}
