package com.android.vivino.restmanager.vivinomodels;

import java.util.Currency;

/**
 * The explorer's price range for a currency: the suggested bounds and the whole range.
 */
public class PriceRange {

    public Currency currency;
    public Range defaults;
    public Range price_range;

    public static class Range {
        public double minimum;
        public double maximum;
    }
}
