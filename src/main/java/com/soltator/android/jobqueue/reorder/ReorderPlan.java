package com.soltator.android.jobqueue.reorder;

import java.util.ArrayList;

/**
 * For every reorderable vintage of an existing order, holds the current price id
 * and related info. Also holds the ids of vintages that could not be reordered.
 */
public final class ReorderPlan
{
    public static final class ReorderLine
    {
        public Long vintageId;
        public Long priceId;
        /**
         * Quantity as returned by the price calculation, not the original unit count.
         */
        public int quantity;
        public String imageUri;

        public ReorderLine(final Long vintageId, final Long priceId, final int quantity, final String imageUri)
        {
            this.vintageId = vintageId;
            this.priceId = priceId;
            this.quantity = quantity;
            this.imageUri = imageUri;
        }
    }

    public ArrayList<ReorderLine> lines;
    /**
     * Vintages left without a line. A vintage can appear more than once if several order items
     * held it.
     */
    public ArrayList<Long> vintageIds;

    public ReorderPlan(final ArrayList<ReorderLine> lines, final ArrayList<Long> vintageIds)
    {
        this.lines = lines;
        this.vintageIds = vintageIds;
    }
}
