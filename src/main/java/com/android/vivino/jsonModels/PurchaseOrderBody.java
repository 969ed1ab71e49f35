package com.android.vivino.jsonModels;

import java.io.Serializable;

/**
 * The order placed for a cart: shipping, payment, the coupon and the total the user saw.
 */
public class PurchaseOrderBody implements Serializable {

    public enum ShippingType {
        Standard, Expedited
    }

    public enum VintageSubstitute {
        Closest
    }

    public Shipping shipping;
    public Payment payment;
    public String shipping_instructions;
    public String coupon_code;
    public Float seen_total;
    public boolean assume_express_shipping;
    public VintageSubstitute allows_vintage_upgrade;
}
