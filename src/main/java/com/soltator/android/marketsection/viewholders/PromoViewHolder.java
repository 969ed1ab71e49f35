/*
 * Looks up a promo row's six views once at creation, so each bind only sets images and text.
 * Unlike the deal row, the background here must be an ImageView, since the gradient is drawn as an
 * image; the other ids must be an ImageView and four TextViews.
 */
package com.soltator.android.marketsection.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltator.android.marketsection.R;

/**
 * A promo offer: its picture on a gradient, title, price, retail price and discount.
 */
public final class PromoViewHolder extends RecyclerView.ViewHolder {

    public final ImageView backgroundView;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView priceView;
    public final TextView retailPriceView;
    public final TextView discountView;

    public PromoViewHolder(View itemView) {
        super(itemView);
        backgroundView = (ImageView) itemView.findViewById(R.id.background);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        priceView = (TextView) itemView.findViewById(R.id.price);
        retailPriceView = (TextView) itemView.findViewById(R.id.retail_price);
        discountView = (TextView) itemView.findViewById(R.id.discount);
    }
}
