package com.android.vivino.requestbodies;

/**
 * Changes a cart's coupon, shipping country and state, and express shipping.
 */
public class PutCartBody {

    public String coupon_code;
    public String shipping_country;
    public String shipping_state;
    public boolean express_shipping;

    public PutCartBody(String couponCode, String shippingCountry, String shippingState, boolean expressShipping) {
        this.coupon_code = couponCode;
        this.shipping_country = shippingCountry;
        this.shipping_state = shippingState;
        this.express_shipping = expressShipping;
    }
}
