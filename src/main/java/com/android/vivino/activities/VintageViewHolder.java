/*
 * Looks up each view of a wine row once, when the holder is made, and keeps it in a public final
 * field so binding code can set it without searching the layout again. The ids come from the views
 * library's R class. Each lookup casts to the field's type, so an id found on a view of another
 * class makes the constructor throw ClassCastException. The fields fall into groups: bottle and
 * name, average rating, price, list position, the user's rating, and a review. The review is shown
 * in one of two layouts, a note layout and a plain one, that carry the same kinds of parts.
 */
package com.android.vivino.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.vivino.views.IndicatorRatingBar;
import com.soltator.android.views.R;

/**
 * Row holder for a wine in a list: bottle, name, price, rating, the user's own rating and a
 * review. An id missing from the row's layout leaves its field null.
 */
public class VintageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView bottleImage;
    public final TextView wineNameText;
    public final TextView averageRatingText;
    public final ImageView averageRatingIcon;
    public final TextView ratingText;
    public final LinearLayout medianTabContainer;
    public final LinearLayout medianPriceContainer;
    public final TextView soldOutText;
    /**
     * The price group holds the container, the price label, a discount and the original price; the
     * sold-out text is a separate view.
     */
    public final LinearLayout priceContainer;
    public final TextView priceLabel;
    public final TextView discountText;
    public final TextView originalPriceText;
    public final TextView availabilityText;
    public final TextView positionText;
    public final View infoLayout;
    /**
     * The user's own rating uses a plain RatingBar, where the review layouts use
     * IndicatorRatingBar.
     */
    public final View userRatingLayout;
    public final TextView youRatedText;
    public final RatingBar userRatingBar;
    public final ImageView userRatedBadge;
    public final View reviewContainer;
    public final TextView reviewDaysPassedText;
    /**
     * The note layout and the plain layout below each hold a rating icon, a comment, an
     * IndicatorRatingBar, a user badge and a like badge; the note layout adds one text of its own.
     */
    public final View noteReviewLayout;
    public final TextView noteText;
    public final ImageView noteRatingIcon;
    public final TextView noteCommentText;
    public final IndicatorRatingBar noteRatingBar;
    public final ImageView noteUserBadge;
    public final ImageView noteLikeBadge;
    public final View plainReviewLayout;
    public final ImageView plainRatingIcon;
    public final TextView plainCommentText;
    public final IndicatorRatingBar plainRatingBar;
    public final ImageView plainUserBadge;
    public final ImageView plainLikeBadge;

    public VintageViewHolder(View itemView) {
        // RecyclerView.ViewHolder stores itemView, and every lookup below searches only within it.
        super(itemView);
        bottleImage = (ImageView) itemView.findViewById(R.id.bottle_image);
        wineNameText = (TextView) itemView.findViewById(R.id.wine_name_text);
        averageRatingText = (TextView) itemView.findViewById(R.id.average_rating_text);
        averageRatingIcon = (ImageView) itemView.findViewById(R.id.average_rating_icon);
        ratingText = (TextView) itemView.findViewById(R.id.rating_text);
        medianTabContainer = (LinearLayout) itemView.findViewById(R.id.median_tab_container);
        medianPriceContainer = (LinearLayout) itemView.findViewById(R.id.median_price_container);
        soldOutText = (TextView) itemView.findViewById(R.id.sold_out_text);
        priceContainer = (LinearLayout) itemView.findViewById(R.id.price_container);
        priceLabel = (TextView) itemView.findViewById(R.id.price_label);
        discountText = (TextView) itemView.findViewById(R.id.discount_text);
        originalPriceText = (TextView) itemView.findViewById(R.id.original_price_text);
        availabilityText = (TextView) itemView.findViewById(R.id.availability_text);
        positionText = (TextView) itemView.findViewById(R.id.position_text);
        // infoLayout, userRatingLayout, reviewContainer and the two review layouts are kept as
        // plain View, so any view class fits those ids.
        infoLayout = itemView.findViewById(R.id.info_layout);
        userRatingLayout = itemView.findViewById(R.id.user_rating_layout);
        youRatedText = (TextView) itemView.findViewById(R.id.you_rated_text);
        userRatingBar = (RatingBar) itemView.findViewById(R.id.user_rating_bar);
        userRatedBadge = (ImageView) itemView.findViewById(R.id.user_rated_badge);
        reviewContainer = itemView.findViewById(R.id.review_container);
        reviewDaysPassedText = (TextView) itemView.findViewById(R.id.review_days_passed_text);
        noteReviewLayout = itemView.findViewById(R.id.note_review_layout);
        noteText = (TextView) itemView.findViewById(R.id.note_text);
        noteRatingIcon = (ImageView) itemView.findViewById(R.id.note_rating_icon);
        noteCommentText = (TextView) itemView.findViewById(R.id.note_comment_text);
        noteRatingBar = (IndicatorRatingBar) itemView.findViewById(R.id.note_rating_bar);
        noteUserBadge = (ImageView) itemView.findViewById(R.id.note_user_badge);
        noteLikeBadge = (ImageView) itemView.findViewById(R.id.note_like_badge);
        plainReviewLayout = itemView.findViewById(R.id.plain_review_layout);
        plainRatingIcon = (ImageView) itemView.findViewById(R.id.plain_rating_icon);
        plainCommentText = (TextView) itemView.findViewById(R.id.plain_comment_text);
        plainRatingBar = (IndicatorRatingBar) itemView.findViewById(R.id.plain_rating_bar);
        plainUserBadge = (ImageView) itemView.findViewById(R.id.plain_user_badge);
        plainLikeBadge = (ImageView) itemView.findViewById(R.id.plain_like_badge);
    }
}
