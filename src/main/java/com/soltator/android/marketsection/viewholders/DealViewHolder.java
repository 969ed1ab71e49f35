/*
 * Holds the six views of one deal row, looked up once when the holder is created so that binding
 * code can set the bottle, title, prices and discount without searching the layout again. The
 * casts expect those ids to be an ImageView and TextViews; the background can be a view of any
 * type.
 */
package com.soltator.android.marketsection.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltator.android.marketsection.R;

/**
 * A deal of the deals band: its bottle on a coloured background, title, price and discount.
 */
public final class DealViewHolder extends RecyclerView.ViewHolder {

    public final View background;
    public final ImageView bottleImage;
    public final TextView offerTitle;
    public final TextView price;
    public final TextView originalPrice;
    public final TextView discount;

    public DealViewHolder(View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.background);
        bottleImage = (ImageView) itemView.findViewById(R.id.bottle_image);
        offerTitle = (TextView) itemView.findViewById(R.id.offer_title);
        price = (TextView) itemView.findViewById(R.id.price);
        originalPrice = (TextView) itemView.findViewById(R.id.original_price);
        discount = (TextView) itemView.findViewById(R.id.discount);
    }
}
