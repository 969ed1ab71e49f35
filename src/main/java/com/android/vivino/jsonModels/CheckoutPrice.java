package com.android.vivino.jsonModels;

import java.io.Serializable;
import java.util.Currency;

/**
 * A merchant's price for one bottle size of a vintage.
 */
public class CheckoutPrice implements Serializable {

    public Long id;
    public float amount;
    public Float discount_from_price;
    public Currency currency;
    public Long bottle_type_id;
    public String url;
    public String importer_address;
    public String producer_address;
    public Deal deal;

    /** The deal a price is part of, as its promo page presents it. */
    public static class Deal implements Serializable {
        public PromoPageInformation promo_page_information;
    }

    public static class PromoPageInformation implements Serializable {
        public String offer_title;
    }
}
