/*
 * Extends BandHeaderAdapter for market bands by adding price display to each vintage row. Every
 * bind goes through bindViewHolder. It lets the parent bind first, then resets the name, discount,
 * rating, original price and availability views before choosing a price source. A checkout price
 * in checkoutPrices wins over the vintage's market price, and with neither, bindEmptyPrice is
 * used. applyPrices then chooses between a discounted layout, a plain price and the empty price.
 */
package com.soltator.android.marketsection.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.VintageViewHolder;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.views.TextUtils;
import com.soltator.android.tracking.CoreTracker;

import java.util.Currency;

public class MarketBandAdapter extends BandHeaderAdapter {

    public MarketBandAdapter(Activity context, FragmentManager fm, String bandName, int trackingEvent, WineShowHelper showHelper) {
        super(context, bandName, trackingEvent, showHelper, fm);
    }

    /**
     * Default market band: no band name, the market action tracking event and the MARKET show
     * helper.
     */
    public MarketBandAdapter(Activity context, FragmentManager fm) {
        this(
                context,
                fm,
                null,
                CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId,
                WineShowHelper.MARKET
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All binding is routed through bindViewHolder, so the price logic runs for every row.
        bindViewHolder((VintageViewHolder) holder, position);
    }

    /**
     * Declared final, so subclasses cannot replace this price binding.
     */
    @Override
    public final void bindViewHolder(VintageViewHolder vintageViewHolder, int position) {
        // The parent binds first, and the resets below override what it set for these views.
        super.bindViewHolder(vintageViewHolder, position);

        Vintage v = getVintage(position);

        if (v == null) {
            return; // Vintage not available
        }

        PriceAvailability priceAvailability = v.getPriceAvailability();

        vintageViewHolder.wineNameText.setVisibility(View.VISIBLE);
        // Setting min and max lines to 2 makes the name always take two lines' height, whether it
        // is short or long.
        vintageViewHolder.wineNameText.setMaxLines(2);
        vintageViewHolder.wineNameText.setMinLines(2);
        vintageViewHolder.discountText.setVisibility(View.GONE);
        vintageViewHolder.ratingText.setVisibility(View.GONE);
        vintageViewHolder.originalPriceText.setVisibility(View.GONE);
        vintageViewHolder.availabilityText.setVisibility(View.GONE);

        // Show price: Checkout > Soltator market > empty price
        if (checkoutPrices.indexOfKey(v.getId()) >= 0) {
            CheckoutPrice cp = checkoutPrices.get(v.getId());
            applyPrices(vintageViewHolder, cp.amount, cp.discount_from_price, cp.currency);
        }
        else if (priceAvailability != null
                 && priceAvailability.getCurrency() != null
                 && priceAvailability.getMarketPrice() != null) {
            applyPrices(
                    vintageViewHolder,
                    priceAvailability.getMarketPrice().getAmount(),
                    priceAvailability.getMarketPrice().getDiscounted_from(),
                    priceAvailability.getCurrency()
            );
        }
        else {
            bindEmptyPrice(vintageViewHolder);
        }
    }

    /**
     * Handle discount on previous prices. Without a previous price the normal price will be shown.
     */
    private void applyPrices(VintageViewHolder vh,
                             float price,
                             Float beforePrice,
                             Currency currency) {
        int discountPercent;

        // A null or zero previous price cannot be divided by, so it falls to the plain-price
        // branch.
        if (beforePrice != null && beforePrice > 0) {
            // Example: before 20.00 and price 15.00 give (20-15)/20*100 = 25, shown as "25%" with
            // 20.00 struck through. Before 20.00 and price 19.50 give 2.5, which rounds to 3. That
            // is not over 5, so the row gets bindEmptyPrice instead.
            discountPercent = Math.round(((beforePrice - price) / beforePrice) * 100);
            vh.priceContainer.setVisibility(View.VISIBLE);

            // Only show discounts over 5 %.
            if (discountPercent > 5) {
                vh.availabilityText.setVisibility(View.GONE);
                vh.discountText.setVisibility(View.VISIBLE);
                vh.discountText.setText(discountPercent + "%");
                showSinglePrice(vh.priceContainer, price, currency);
                vh.priceLabel.setVisibility(View.GONE);
                vh.originalPriceText.setVisibility(View.VISIBLE);
                // Strike-through is OR-ed into the existing flags, so other paint flags are kept.
                vh.originalPriceText
                        .setPaintFlags(vh.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                vh.originalPriceText
                        .setText(TextUtils.avgPriceFormatter(beforePrice, currency, MainApplication.userLocale));
            }
            else {
                bindEmptyPrice(vh);
            }
        }
        else {
            // The row is reset to the empty price first. A positive price then shows as a single
            // price, while zero or less keeps the empty state.
            bindEmptyPrice(vh);

            if (price > 0) {
                vh.priceContainer.setVisibility(View.VISIBLE);
                showSinglePrice(vh.priceContainer, price, currency);
                vh.priceLabel.setVisibility(View.GONE);
            }
        }
    }
}
