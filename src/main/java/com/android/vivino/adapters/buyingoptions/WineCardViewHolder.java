/*
 * Holds the views of one compared-wine card, each found once by id when the holder is built and
 * kept in a public final field. The casts tie each id to a view class, and a mismatch throws
 * ClassCastException in the constructor. Food pairings and expert ratings each get a divider, a
 * title and a LinearLayout container.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import soltator.web.app.R;

/**
 * Card of a compared wine: image, names, region, price, rating, food pairings, expert ratings, a
 * wishlist mark and an overflow icon.
 */
public final class WineCardViewHolder extends RecyclerView.ViewHolder {
    public final CardView cardView;
    /**
     * MenuClickListener passes this image to CompareWinesAdapter.handleItemClick on click.
     */
    public final ImageView wineImageView;
    public final ImageView wishListedImageView;
    public final TextView wineNameView;
    public final TextView wineryNameView;
    public final TextView regionCountryView;
    public final TextView avgPriceView;
    public final TextView rateTextView;
    public final RatingBar ratingBar;
    public final TextView ratingCountView;
    public final View foodDivider;
    public final TextView foodTitle;
    public final LinearLayout foodItems;
    public final View expertDivider;
    public final TextView expertTitle;
    public final LinearLayout expertItems;
    /**
     * Kept as a plain View, so any view class fits the overflow id.
     */
    public final View overflowView;

    public WineCardViewHolder(View itemView) {
        // findViewById searches only itemView, so an id that is not in this card's layout gives
        // null.
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card);
        wineImageView = (ImageView) itemView.findViewById(R.id.wine_imageview);
        wishListedImageView = (ImageView) itemView.findViewById(R.id.wishlisted);
        wineNameView = (TextView) itemView.findViewById(R.id.wine_name);
        wineryNameView = (TextView) itemView.findViewById(R.id.winery_name);
        regionCountryView = (TextView) itemView.findViewById(R.id.region_country);
        avgPriceView = (TextView) itemView.findViewById(R.id.avg_price);
        rateTextView = (TextView) itemView.findViewById(R.id.rate_text);
        ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        ratingCountView = (TextView) itemView.findViewById(R.id.rating_count);
        foodDivider = itemView.findViewById(R.id.food_divider);
        foodTitle = (TextView) itemView.findViewById(R.id.food_title);
        foodItems = (LinearLayout) itemView.findViewById(R.id.food_items);
        expertDivider = itemView.findViewById(R.id.expert_divider);
        expertTitle = (TextView) itemView.findViewById(R.id.expert_title);
        expertItems = (LinearLayout) itemView.findViewById(R.id.expert_items);
        overflowView = itemView.findViewById(R.id.overflow);
    }
}
