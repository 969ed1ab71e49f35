package com.soltator.android.wineexplorer.utils;

import com.android.vivino.restmanager.vivinomodels.PriceRange;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats explorer prices in whole currency units, such as "$10".
 */
public final class PriceFormatter {

    private PriceFormatter() {
    }

    /** The price range is what callers pass; the format does not depend on it. */
    public static String formatPrice(float price, Currency currency, Locale locale, PriceRange priceRange) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        if (currency != null) {
            format.setCurrency(currency);
        }
        format.setMaximumFractionDigits(0);
        return format.format(price);
    }
}
