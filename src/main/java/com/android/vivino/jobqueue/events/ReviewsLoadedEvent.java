/*
 * Pairs a wine id with a list of backend reviews, so subscribers can tell which wine the reviews
 * belong to.
 */
package com.android.vivino.jobqueue.events;

import com.android.vivino.restmanager.vivinomodels.ReviewBackend;

import java.util.List;

public final class ReviewsLoadedEvent {

    public final long wineId;
    public final List<ReviewBackend> reviews;

    public ReviewsLoadedEvent(long wineId, List<ReviewBackend> reviews) {
        this.wineId = wineId;
        this.reviews = reviews;
    }
}
