package com.soltator.checkout;

/**
 * A row of the shipping options list: its title, its details and whether it is the current one.
 */
final class ShippingOption {
    final int title;
    final int details;
    final boolean selected;

    ShippingOption(int title, int details, boolean selected) {
        this.title = title;
        this.details = details;
        this.selected = selected;
    }
}
