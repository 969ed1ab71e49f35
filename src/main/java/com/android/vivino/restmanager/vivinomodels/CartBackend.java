package com.android.vivino.restmanager.vivinomodels;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;

/**
 * A cart: the items of one merchant with their totals, shipping and coupon.
 */
public class CartBackend implements Serializable {

    public long id;
    public Long merchant_id;
    public MerchantBackend merchant;
    public List<CartItemBackend> items;
    public boolean valid;
    public String invalid_code;
    public Currency currency;
    public int total_bottle_count;
    public Float subtotal_amount;
    public Float shipping_amount;
    public Float total_amount;
    public PriceWithPremium price_with_premium;
    public CouponDiscount coupon_discount;
    public String shipping_country;
    public String shipping_state;
    public String shipping_message;
    public boolean express_shipping;

    public boolean hasAtLeastOneValidItem() {
        if (items != null) {
            for (CartItemBackend item : items) {
                if (item.valid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The totals the cart would have with premium.
     */
    public static class PriceWithPremium implements Serializable {

        public int total_bottle_count;
        public Float subtotal_amount;
        public Float total_amount;
    }

    /**
     * The applied coupon; an empty code with a message means the coupon was refused.
     */
    public static class CouponDiscount implements Serializable {

        public String code;
        public String message;
    }
}
