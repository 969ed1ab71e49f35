package com.soltator.android.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.restmanager.vivinomodels.ReviewBackend;

/**
 * Fills the views of a review shown under a wine.
 */
public final class ReviewBinder {

    private ReviewBinder() {
    }

    /**
     * The rating as text beside its icon; a review carries no badges, so they stay hidden.
     */
    public static void bind(ReviewBackend review, TextView commentText, ImageView ratingIcon, ImageView userBadge, ImageView likeBadge) {
        commentText.setText(String.valueOf(review.getRating()));
        ratingIcon.setVisibility(View.VISIBLE);
        userBadge.setVisibility(View.GONE);
        likeBadge.setVisibility(View.GONE);
    }
}
