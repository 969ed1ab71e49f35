/*
 * Binds deal rows. Each DealResponse in deals gets a background color picked from its vintage id,
 * a bottle image loaded with Picasso or a placeholder, the offer title, and a formatted price with
 * an optional struck-out original price and discount badge. Tapping the price opens a quantity
 * picker for the deal. Tapping the row opens vintage details, sharing the bottle image only when
 * one was requested, and posts a MARKET_ACTION_BAND tracking event with the row and band
 * positions.
 */
package com.soltator.android.marketsection.adapters;

import android.graphics.Paint;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.helpers.Source;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.DealResponse;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.views.TextUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.viewholders.DealViewHolder;
import com.soltator.android.tracking.CoreTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for deals.
 */
public class DealsAdapter extends RecyclerView.Adapter {

    /**
     * Rows shown, in order; the list starts empty and is only read here, so whoever changes it
     * must also notify the adapter.
     */
    public List<DealResponse> deals = new ArrayList<>();
    final FragmentActivity activity;
    /**
     * Band index sent with row clicks in tracking; when null it is sent as null.
     */
    Integer bandPosition;
    /**
     * Five colors cycled by vintage id: id 12 gives 12 % 5 = 2, which is deals_gradient_3.
     */
    static private final int[] gradientColors = new int[] {
            R.color.deals_gradient_1,
            R.color.deals_gradient_2,
            R.color.deals_gradient_3,
            R.color.deals_gradient_4,
            R.color.deals_gradient_5
    };

    /**
     * Same five-step cycle as gradientColors, read by gradientForId.
     */
    static private final int[] gradientDrawables = new int[] {
            R.drawable.deals_gradient_with_transparency_1,
            R.drawable.deals_gradient_with_transparency_2,
            R.drawable.deals_gradient_with_transparency_3,
            R.drawable.deals_gradient_with_transparency_4,
            R.drawable.deals_gradient_with_transparency_5
    };

    /**
     * Returns a colored gradient background for a deal item.
     * @param vintageId Vintage ID.
     * @return Gradient drawable resource.
     */
    public static int gradientForId(long vintageId) {
        // E.g. vintage id 7 gives 7 % 5 = 2, so deals_gradient_with_transparency_3.
        int gradientPosition = (int)(vintageId % gradientDrawables.length);
        return gradientDrawables[gradientPosition];
    }

    public DealsAdapter(FragmentActivity activity, Integer bandPosition) {
        this.activity = activity;
        this.bandPosition = bandPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new DealViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_deal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder dealViewHolder, int position) {
        final DealViewHolder holder = (DealViewHolder) dealViewHolder;
        final DealResponse response = deals.get(position);
        // Uses the same id cycle as gradientForId, so a vintage keeps its color on every bind.
        int colorPosition = (int) (response.vintage.getId() % gradientColors.length);
        holder.background.setBackgroundResource(gradientColors[colorPosition]);

        Uri bottleShot = VintageHelper.getBottleShotImageFromVintageBackend(response.vintage);
        // The tag records whether a real bottle shot was requested; the row click casts it to
        // Boolean, so every bind path must set it.
        if (bottleShot != null) {
            RequestCreator request = Picasso.get().load(bottleShot);
            request.fit();
            request.centerInside()
                    .placeholder(PerfectBottlesAdapter.getPlaceholderDrawable())
                    .into(holder.bottleImage, null);
            holder.bottleImage.setTag(true);

        } else {
            holder.bottleImage.setImageDrawable(PerfectBottlesAdapter.getPlaceholderDrawable());
            holder.bottleImage.setTag(false);
        }

        // A missing price, deal or promo info clears the title, which also wipes text left from a
        // recycled holder.
        holder.offerTitle.setText(response.price != null && response.price.deal != null && response.price.deal.promo_page_information != null ? response.price.deal.promo_page_information.offer_title : null);
        // Price, original price and discount are reset first because holders are recycled; each is
        // filled again only when its data is present.
        holder.price.setText(null);
        holder.originalPrice.setVisibility(View.GONE);
        holder.discount.setVisibility(View.GONE);
        CheckoutPrice price = response.price;
        // Without a price or a currency the row shows no price at all.
        if (price != null && price.currency != null) {
            holder.price.setText(TextUtils.avgPriceFormatter(price.amount, price.currency, MainApplication.userLocale));

            if (price.discount_from_price != null && price.discount_from_price > 0) {
                holder.originalPrice.setText(TextUtils.avgPriceFormatter(price.discount_from_price, price.currency, MainApplication.userLocale));
                holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Rounded percentage off the original price: going from 40.00 down to 30.00 gives
                // (10 / 40) * 100 = 25, shown as 25%.
                int discount = Math.round(((price.discount_from_price - price.amount) / price.discount_from_price) * 100);
                if (discount > 0) {
                    holder.discount.setText(discount + "%");
                    holder.discount.setVisibility(View.VISIBLE);
                }
                // The struck-out price shows only together with the badge, so a discount that
                // rounds to 0 hides both.
                holder.originalPrice.setVisibility(holder.discount.getVisibility());
            }
        }

        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the quantity picker with this deal's price, the vintage id in both id
                // slots and MARKET as the source.
                BottomSheetDialogFragment dialogFragment = QuantityPickerBottomSheetDialogFragment.newInstance(response.price, response.vintage.getId(), response.vintage.getId(), null, Source.MARKET);
                dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getTag());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                boolean hasImage = (Boolean) holder.bottleImage.getTag();
                // The bottle image is passed as the transition view only when a real image was
                // requested.
                ActivityNavigator.openVintageDetails(activity, response.vintage.getId(), hasImage ? holder.bottleImage : null, WineShowHelper.MARKET, null, response.price, false, hasImage);

                // The position is read from the holder at click time, so it reflects the row's
                // current place.
                MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_ACTION_BAND,
                        "Band type", "Deals",
                        "Action", "Open vintage",
                        "Position in band", holder.getAdapterPosition(),
                        "Position of the band", bandPosition
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

}
