/*
 * Binds an online merchant offer row and provides the two static actions a tap triggers.
 * trackRetailerClick gathers wine, rating, price and merchant details from the vintage, its latest
 * local review and the merchant lists, and sends them as checkout tracking events. It queries the
 * local database, so OnlineItemClickListener runs it off the calling thread. openRetailer
 * normalises the offer URL, posts it in a CartUpdateEvent on the default EventBus and records the
 * price click with the API, ignoring the outcome.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.Review;
import com.android.vivino.databasemanager.vivinomodels.ReviewDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.jobqueue.events.CartUpdateEvent;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.MerchantWithCheckoutPrices;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.TextUtils;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.checkout.CheckoutTracker;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import soltator.web.app.R;

public final class OnlineItemViewHolder extends RecyclerView.ViewHolder {
    public final View divider;
    public final TextView symbolLeft;
    public final TextView price;
    public final TextView symbolRight;
    public final TextView alternateVintage;
    public final TextView priceMessage;
    public final TextView soldBy;

    /**
     * Inflates the online item layout without attaching it and looks up each view once, so binding
     * code only has to set values.
     */
    public OnlineItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.buying_option_online_item, parent, false));

        divider = itemView.findViewById(R.id.divider);
        symbolLeft = (TextView) itemView.findViewById(R.id.symbol_left);
        price = (TextView) itemView.findViewById(R.id.price);
        symbolRight = (TextView) itemView.findViewById(R.id.symbol_right);
        alternateVintage = (TextView) itemView.findViewById(R.id.alternate_vintage);
        priceMessage = (TextView) itemView.findViewById(R.id.price_message);
        soldBy = (TextView) itemView.findViewById(R.id.sold_by);
    }

    /**
     * Each value starts from a default (0, 0f or empty string) that is kept when its source is
     * missing, so the event always carries the same keys. Only getLocal_wine and the two lists are
     * used without checks and must be non-null.
     */
    public static void trackRetailerClick(CoreTracker.TrackingEvent trackingEvent, Vintage vintage, MerchantBackend merchantBackend, CheckoutPrice price, boolean isAlternateVintage, List<MerchantWithCheckoutPrices> merchantWineIsInStockAt, List<MerchantWithCheckoutPrices> preferredMerchants) {
        final String wineName = vintage.getLocal_wine().getName();
        final String winery = vintage.getLocal_wine().getLocal_winery() != null ? vintage.getLocal_wine().getLocal_winery().getName() : "";
        final String vintageName = vintage.getName();
        Float soltatorRating = 0f;
        Integer soltatorRatingCount = 0;
        if (vintage.getLocal_statistics() != null) {
            soltatorRating = vintage.getLocal_statistics().getRatings_average();
            soltatorRatingCount = vintage.getLocal_statistics().getRatings_count();
        }
        String soltatorAveragePrice = "";
        String priceCurrency = "";

        final PriceAvailability priceAvailability = vintage.getPriceAvailability();
        // The average price is formatted only when both a currency and a median exist; otherwise
        // avg_price and currency stay empty.
        if (priceAvailability != null && priceAvailability.getCurrency() != null && priceAvailability.getMedian() != null) {
            soltatorAveragePrice = TextUtils.avgPriceFormatter(priceAvailability.getMedian().getAmount(), priceAvailability.getCurrency(), MainApplication.userLocale);
            priceCurrency = priceAvailability.getCurrency().getCurrencyCode();
        }
        String typeID = "" + vintage.getLocal_wine().getType_id();

        // Latest review of this vintage by the user
        Review review = DaoSession.reviewDao.queryBuilder()
                .where(ReviewDao.Properties.VintageId.eq(vintage.getId()))
                .orderDesc(ReviewDao.Properties.Created_at)
                .limit(1)
                .build()
                .unique();

        // When the query finds no review for this vintage, the user rating is sent as 0.
        Float userRating = review != null ? review.getRating() : 0.0F;

        final String region = vintage.getLocal_wine().getLocal_region() != null ? vintage.getLocal_wine().getLocal_region().getName() : "";
        final String country = VintageHelper.getCountryCode(vintage);
        final String style = vintage.getLocal_wine().getWineStyle() != null ? vintage.getLocal_wine().getWineStyle().getName() : "";

        // The checkout count is the whole in-stock list, while the preferred count keeps only
        // entries whose merchant status is 2: for statuses 2, 3 and 2 it is 2.
        int checkoutMerchantsCount = merchantWineIsInStockAt.size();
        int preferredMerchantsCount = 0;
        for (MerchantWithCheckoutPrices merchantWithCheckoutPrices : preferredMerchants) {
            if (merchantWithCheckoutPrices.merchant.getStatus() == 2) {
                preferredMerchantsCount++;
            }
        }

        Long retailerId = 0L;
        String retailerName = "";
        String retailerPriceCurrency = "";
        int retailerState = 0;
        double retailerPrice = 0;
        // Any exception while reading the merchant, including a null merchantBackend, leaves the
        // defaults that were not yet overwritten. With state still 0, the check below reports a
        // basic merchant.
        try {
            retailerId = merchantBackend.getId();
            retailerName = merchantBackend.getName();
            retailerState = merchantBackend.getStatus();
        } catch (Exception e) {
        }
        // A null price or price currency is caught the same way; the amount is assigned first, so
        // it survives a missing currency.
        try {
            retailerPrice = price.amount;
            retailerPriceCurrency = price.currency.getCurrencyCode();
        } catch (Exception e) {
        }

        // The state picks one short event: 0 is basic, 2 is preferred (sent as a timed event), 3
        // is easy checkout, and any other value sends the plain event. The detailed event and the
        // screen event below are sent in every case.
        if (retailerState != 0) {
            switch (retailerState) {
                case 2: // Preferred merchant
                    CheckoutTracker.sendTimedEvent("clicked retailer - preferred", "");
                    break;
                case 3: // Easy checkout
                    CheckoutTracker.sendEvent("clicked retailer - easy checkout");
                    break;
                default:
                    CheckoutTracker.sendEvent("clicked retailer");
                    break;
            }
        } else { // Basic merchant
            CheckoutTracker.sendEvent("clicked retailer - basic");
        }

        // Keys and values alternate in the argument list, so a new field needs a key and a value
        // added together.
        CheckoutTracker.sendEvent(
                trackingEvent,
                "wine_name", wineName,
                "winery_name", winery,
                "vintage_name", vintageName,
                "avg_rate", soltatorRating,
                "avg_price", soltatorAveragePrice,
                "currency", priceCurrency,
                "total_rating", soltatorRatingCount,
                "type", typeID,
                "user_rate", userRating,
                "winery", winery,
                "region", region,
                "country", country,
                "winestyle", style,
                "retailer_id", retailerId,
                "retailer_name", retailerName,
                "retailer_price", retailerPrice,
                "retailer_price_currency", retailerPriceCurrency,
                "Status", retailerState,
                "alternate vintage", isAlternateVintage,
                "Number of preferred merchants", preferredMerchantsCount,
                "Number of soltator checkout merchants", checkoutMerchantsCount);

        CheckoutTracker.sendScreen("Event occurrences Wine - Button -  Online retailer");
    }

    /**
     * Both price.url and merchant are dereferenced without checks and must be non-null.
     */
    public static void openRetailer(CheckoutPrice price, MerchantBackend merchant) {
        String url = price.url;

        if (!url.contains("http")) {
            if (!url.contains(":")) {
                url = "http:" + url;
            } else {
                url = "http" + url;
            }
        }

        // Spaces become %20 and "&amp;" becomes "&", so "a b&amp;c" turns into "a%20b&c".
        url = url.replace(" ", "%20");
        url = url.replace("&amp;", "&");

        // Nothing here starts an activity; the final URL leaves this method only through this
        // event, together with the merchant name, id as text and the source screen name.
        EventBus.getDefault().post(new CartUpdateEvent(url, merchant.getName(), "Merchant", "" + merchant.getId(), merchant.getName(), "BuyingOptionActivity"));

        // The click is reported with the offer id and an empty parameter map. enqueue runs it
        // asynchronously, and both callbacks are empty, so a failure is neither retried nor shown.
        ApiClient.getInstance().apiService.sendPriceClickEvent(price.id, new HashMap<>()).enqueue(new Callback() {
            @Override public final void onFailure(Call call, Throwable t) { }

            @Override public final void onResponse(Call call, Response response) { }
        });
    }
}
