package com.android.vivino.jsonModels;

import java.util.Currency;
import java.util.List;

/**
 * The price of a quantity of one bottle size, with the shipping for it and the other sizes the
 * merchant sells.
 */
public class VCPriceCalculation {

    public Long id;
    public Long bottle_type_id;
    public int quantity;
    public int minimum_bottle_count;
    public int increment;
    public float price;
    public Float price_per_liter;
    public Float subtotal_amount;
    public float shipping_amount;
    public Currency currency;
    public String shipping_message;
    public String promo_message;
    public List<CheckoutPrice> other_sizes;
}
