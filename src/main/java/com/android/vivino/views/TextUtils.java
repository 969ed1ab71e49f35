package com.android.vivino.views;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Text formatting shared by the screens.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * An amount in the currency, written as the locale writes money, e.g. "$24.50".
     */
    public static String avgPriceFormatter(float amount, Currency currency, Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        return format.format(amount);
    }
}
