package com.soltator.android.jobqueue.reorder;

/**
 * Indicates that no items could be added to the cart (and why)
 */
public final class ReorderOutcome
{
    public final String orderId;
    public final boolean hasRestrictedMerchant;

    /**
     * The order id is passed back unchanged so receivers can match the outcome to its order.
     */
    public ReorderOutcome(final String orderId, final boolean hasRestrictedMerchant)
    {
        this.orderId = orderId;
        this.hasRestrictedMerchant = hasRestrictedMerchant;
    }
}
