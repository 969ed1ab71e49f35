package com.android.vivino.requestbodies;

/**
 * The price a user paid, as sent with a user vintage.
 */
public class Price {

    public Float amount;
    public String currency_code;

    public Price(com.android.vivino.databasemanager.vivinomodels.Price price) {
        this.amount = price.getAmount();
        this.currency_code = price.getCurrency_code();
    }
}
