/*
 * Runs as a background network job that works out which items of a past order can be bought again
 * from one merchant. runJob reads country and region from the API client's preferences. For each
 * item with a vintage it makes a blocking request for merchant prices, and for the given merchant
 * it makes a second request that calculates the price of that merchant's first price entry. Each
 * item that gets a price becomes a ReorderLine; vintages without a line stay pending. At least one
 * line posts a ReorderPlan; otherwise a ReorderOutcome is posted.
 */
package com.soltator.android.jobqueue;

import android.net.Uri;

import retrofit2.Response;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.jobqueue.NetworkJob;
import com.android.vivino.jsonModels.MerchantCheckoutPricesAndAvailability;
import com.android.vivino.jsonModels.MerchantWithCheckoutPrices;
import com.android.vivino.jsonModels.PurchaseItem;
import com.android.vivino.jsonModels.VCPriceCalculation;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.marketsection.offers.OrderHistoryHelper;
import com.soltator.android.jobqueue.reorder.ReorderOutcome;
import com.soltator.android.jobqueue.reorder.ReorderPlan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks which items of a past order can still be bought from the same merchant
 * and posts either a {@link ReorderPlan} or a {@link ReorderOutcome}.
 */
public class OrderHistoryVerifyReorderJob extends NetworkJob
{
    private final String orderId;
    private final List<PurchaseItem> purchaseItems;
    /**
     * Compared by value against each merchant id in the availability response; only that
     * merchant's prices are used.
     */
    private final Long merchantId;

    /**
     * Any argument may be null or empty. runJob then makes no request and posts a ReorderOutcome
     * with hasRestrictedMerchant false.
     */
    public OrderHistoryVerifyReorderJob(String orderId, List<PurchaseItem> purchaseItems, Long merchantId)
    {
        super(OrderHistoryVerifyReorderJob.class.getSimpleName());
        this.orderId = orderId;
        this.purchaseItems = purchaseItems;
        this.merchantId = merchantId;
    }

    @Override
    public final void runJob() throws Throwable
    {
        // The availability request takes this raw region, which is null when the preference is
        // unset, while the price calculation takes the state code derived from it on the next
        // lines.
        final String country = ApiClient.getInstance().getPreferences().getString("pref_key_country", "");
        final String region = ApiClient.getInstance().getPreferences().getString("pref_key_state", null);
        final String state = Address.getStateCode(region, MainApplication.getAppContext());

        // Find the current user price for the item
        boolean restrictedMerchant = false;
        if (purchaseItems != null && !purchaseItems.isEmpty() && merchantId != null)
        {
            // lines collects the priced items; pendingVintages first gets every vintage that was
            // tried and is later reduced to those left without a line.
            ArrayList<ReorderPlan.ReorderLine> lines = new ArrayList<>();
            ArrayList<Long> pendingVintages = new ArrayList<>();
            for (PurchaseItem item : purchaseItems)
            {
                // Items without a vintage are skipped entirely: they make no request and never
                // appear in pendingVintages.
                if (item.vintage != null)
                {
                    pendingVintages.add(item.vintage.getId());
                    try
                    {
                        // An IOException from this call or from the price call drops only this
                        // item; any other exception propagates out of runJob.
                        Response<MerchantCheckoutPricesAndAvailability> response = ApiClient.getInstance().apiService
                                .getMerchantCheckoutPricesAndAvailability(item.vintage.getId(), country, region).execute();
                        MerchantCheckoutPricesAndAvailability availability = response.body();
                        // An unsuccessful response or one listing no merchants leaves the item
                        // without a line.
                        if (response.isSuccessful() && availability.merchants_with_prices != null && !availability.merchants_with_prices.isEmpty())
                        {
                            for (MerchantWithCheckoutPrices current : availability.merchants_with_prices)
                            {
                                if (current.merchant != null)
                                {
                                    // Only the first price of the matching merchant is used.
                                    // Merchants with status 3 that are scanned before a match set
                                    // restrictedMerchant, which is kept across all items and only
                                    // reaches an event when no line is produced.
                                    if (current.merchant.getId() == merchantId.longValue() && current.prices != null && !current.prices.isEmpty())
                                    {
                                        // The calculation uses the item's unit_count and the
                                        // assume_premium preference, which is false when unset;
                                        // the line then takes its quantity from the calculation
                                        // result rather than from the order.
                                        Response<VCPriceCalculation> priceResponse = ApiClient.getInstance().apiService.calculatePrice(current.prices.get(0).id, item.unit_count, null, country, state,
                                                ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false)).execute();
                                        if (priceResponse.isSuccessful())
                                        {
                                            VCPriceCalculation priceCalculation = priceResponse.body();
                                            Uri imageUri = OrderHistoryHelper.getItemImageUri(item);
                                            lines.add(new ReorderPlan.ReorderLine(item.vintage.getId(), current.prices.get(0).id,
                                                    priceCalculation.quantity, imageUri != null ? imageUri.toString() : null));
                                        }
                                        // Stops at the first matching merchant even when the price
                                        // call failed, so that item stays pending and later
                                        // merchants are never checked for status 3.
                                        break;
                                    }
                                    else if (current.merchant.getStatus() == 3)
                                    {
                                        restrictedMerchant = true;
                                    }
                                }
                            }
                        }
                    }
                    catch (IOException e)
                    { // Ignore this item, we will consider it unavailable
                    }
                }
            }

            if (!lines.isEmpty())
            {
                for (ReorderPlan.ReorderLine line : lines)
                {
                    // vintageId is a Long, so this is remove(Object), which drops one matching id
                    // per line. Example: pending [11, 12, 13] with lines for 11 and 13 leaves [12]
                    // as the vintages that could not be reordered.
                    pendingVintages.remove(line.vintageId);
                }
                // Returning here means a plan with at least one line is never followed by a
                // ReorderOutcome.
                postEvent(new ReorderPlan(lines, pendingVintages));
                return;
            }
        }
        // Reached when the requests were skipped or when no item produced a line.
        postEvent(new ReorderOutcome(orderId, restrictedMerchant));
    }
}
