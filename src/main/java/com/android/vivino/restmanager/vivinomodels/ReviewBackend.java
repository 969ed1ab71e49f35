package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Review;

/**
 * A review as the server returns it; saved as a Review.
 */
public class ReviewBackend extends Review {

    public ActivityRef activity;

    /**
     * The feed activity the review made.
     */
    public static class ActivityRef {

        public Long id;
    }
}
