package com.android.vivino.jobqueue.events;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Vintage;

import java.util.ArrayList;

/**
 * Two suggestions for a vintage: one by its median price and one within a price range, with the
 * filters that found the range match.
 */
public final class VintagePairEvent {

    public final long vintageId;
    public final Vintage byMedian;
    public final Vintage byMinMax;
    public Float minPrice;
    public Float maxPrice;
    public ArrayList<Long> grapeIds;
    public ArrayList<Long> styleIds;
    public ArrayList<WineType> wineTypes;

    public VintagePairEvent(long vintageId, Vintage byMedian, Vintage byMinMax) {
        this.vintageId = vintageId;
        this.byMedian = byMedian;
        this.byMinMax = byMinMax;
    }
}
