package com.android.vivino.jsonModels;

/**
 * The price of express shipping in a country.
 */
public class ExpressShipping {

    public Float price;
    public String currency_code;
}
