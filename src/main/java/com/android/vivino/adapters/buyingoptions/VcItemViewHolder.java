/*
 * Holds the views of a checkout merchant row: logo, price, sold-by, location, description and cart
 * count. It also offers showDiscount, which shows a "now N% lower" message when any of the
 * merchant's checkout prices is discounted by at least 10 percent. The quantity picker, shopping
 * cart and storefront listeners in this package take this holder in their constructors.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

import java.util.List;

import soltator.web.app.R;

public final class VcItemViewHolder extends RecyclerView.ViewHolder {
    public final Transformation logoTransform;
    public final View cartContainer;
    public final View priceAgentContainer;
    public final View blueArrow;
    public final TextView nowPercentage;
    public final ImageView logo;
    public final View buyButtonContainer;
    public final TextView symbolLeft;
    public final TextView price;
    public final TextView symbolRight;
    public final TextView alternateVintage;
    public final TextView priceMessage;
    public final TextView soldBy;
    public final View locationContainer;
    public final TextView location;
    public final TextView merchantDescription;
    public final TextView cartWineCount;
    public final View alternateVintagePriceMessageContainer;

    public VcItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.buying_option_vc_item, parent, false));

        // Each holder builds its own Picasso transformation with a 5-unit corner radius and a 1dp
        // border in the merchant_logo_border colour.
        logoTransform = new RoundedTransformationBuilder()
                .cornerRadius(5.0F)
                .borderColor(ContextCompat.getColor(itemView.getContext(), R.color.merchant_logo_border))
                .borderWidthDp(1.0F)
                .build();

        cartContainer = itemView.findViewById(R.id.wines_from_merchant_exist_in_shopping_cart_container);
        priceAgentContainer = itemView.findViewById(R.id.price_agent_container);
        blueArrow = itemView.findViewById(R.id.blue_arrow);
        nowPercentage = (TextView) itemView.findViewById(R.id.now_percentage_lower);
        logo = (ImageView) itemView.findViewById(R.id.merchant_logo);

        buyButtonContainer = itemView.findViewById(R.id.vc_buy_button_container);
        symbolLeft = (TextView) itemView.findViewById(R.id.vc_symbol_left);
        price = (TextView) itemView.findViewById(R.id.vc_price);
        symbolRight = (TextView) itemView.findViewById(R.id.vc_symbol_right);
        alternateVintage = (TextView) itemView.findViewById(R.id.vc_alternate_vintage);
        priceMessage = (TextView) itemView.findViewById(R.id.vc_price_message);
        soldBy = (TextView) itemView.findViewById(R.id.vc_sold_by);
        locationContainer = itemView.findViewById(R.id.vc_location_container);
        location = (TextView) itemView.findViewById(R.id.vc_location);
        merchantDescription = (TextView) itemView.findViewById(R.id.vc_merchant_description);

        cartWineCount = (TextView) itemView.findViewById(R.id.cart_wine_count);
        alternateVintagePriceMessageContainer = itemView.findViewById(R.id.alternate_vintage_price_message_container);
    }

    /**
     * In the shorter form, the given view is hidden or shown in the role of the price-agent
     * container, and there is no arrow to toggle.
     */
    public static void showDiscount(View merchantDescription, TextView priceMessage, List<CheckoutPrice> checkoutPrices) {
        showDiscount(merchantDescription, null, priceMessage, checkoutPrices);
    }

    public static void showDiscount(
            View priceAgentContainer,
            View blueArrow,
            TextView priceMessage,
            List<CheckoutPrice> checkoutPrices
    ) {
        // Everything starts hidden, so a recycled row never keeps an old discount; a null list or
        // no qualifying price leaves it hidden.
        priceAgentContainer.setVisibility(View.GONE);

        if (blueArrow != null) {
            blueArrow.setVisibility(View.GONE);
        }

        if (checkoutPrices != null) {
            int topDiscountPercentage = 0;

            for (CheckoutPrice price : checkoutPrices) {
                // Prices with no original price, or an original of zero or less, are skipped,
                // which also avoids dividing by zero.
                if (price.discount_from_price != null && price.discount_from_price > 0) {
                    // The percentage is (original - amount) / original, rounded. Going from 20 to
                    // 15 gives 0.25, so 25; going from 100 to 91 gives 9, below the threshold. A
                    // price above its original gives a negative value that never beats the
                    // starting 0.
                    float currentDiscount = price.discount_from_price - price.amount;
                    currentDiscount /= price.discount_from_price;
                    int discountPercentage = Math.round(currentDiscount * 100);

                    if (discountPercentage > topDiscountPercentage) {
                        topDiscountPercentage = discountPercentage;
                    }
                }
            }

            // Only the single best discount is shown, and only from 10 percent up.
            if (topDiscountPercentage >= 10) {
                priceAgentContainer.setVisibility(View.VISIBLE);

                if (blueArrow != null) {
                    blueArrow.setVisibility(View.VISIBLE);
                }

                priceMessage.setText(MainApplication.getInstance().getString(R.string.now_percentage_lower, topDiscountPercentage));
            }
        }
    }
}
