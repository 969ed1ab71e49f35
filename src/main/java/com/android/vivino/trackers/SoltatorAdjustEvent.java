package com.android.vivino.trackers;

/**
 * The attribution events the app reports.
 */
public enum SoltatorAdjustEvent {
    INITIATE_CHECKOUT, PURCHASE
}
