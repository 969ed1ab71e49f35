package com.android.vivino.jobqueue.events;

/**
 * Posted by LoadPriceRangeJob once the price range is stored.
 */
public final class PriceRangeEvent {
}
