package com.android.vivino.views;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import soltator.web.app.R;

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

    /** An amount in the currency with all its decimals, e.g. "$24.00". */
    public static String avgPriceFormatterWithZeroes(double amount, Currency currency, Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(amount);
    }

    /** The same for a currency given by its code, such as "USD". */
    public static String avgPriceFormatter(float amount, String currencyCode, Locale locale) {
        return avgPriceFormatter(amount, Currency.getInstance(currencyCode), locale);
    }

    /**
     * How long ago a review was written, in whole days, e.g. "3 days ago".
     */
    public static String getLogManagerReviewsDaysPassed(Context context, Date createdAt) {
        int days = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - createdAt.getTime());
        return context.getResources().getQuantityString(R.plurals.days_ago, days, days);
    }
}
