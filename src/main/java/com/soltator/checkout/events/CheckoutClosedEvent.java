package com.soltator.checkout.events;

/**
 * Posted when the checkout flow closes; closedByRequest tells whether it was asked to close.
 */
public final class CheckoutClosedEvent {

    public final boolean closedByRequest;

    public CheckoutClosedEvent(boolean closedByRequest) {
        this.closedByRequest = closedByRequest;
    }
}
