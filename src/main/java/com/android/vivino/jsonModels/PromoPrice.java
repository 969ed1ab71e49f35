package com.android.vivino.jsonModels;

/**
 * A promotion's price and the retail price it is compared with.
 */
public class PromoPrice {

    public float price;
    public float retail_price;
    public String currency_code;
}
