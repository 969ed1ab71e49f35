package com.android.vivino.databasemanager.othermodels;

/**
 * A coupon the market offers in a country: its code and the discount it gives, as shown.
 */
public class VCPromoCoupon {
    public String coupon_code;
    public String coupon_discount;
}
